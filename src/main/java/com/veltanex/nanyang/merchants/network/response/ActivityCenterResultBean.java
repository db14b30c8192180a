package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Carries a list of activity results with a message and an integer success flag; unlike the
 * classes that extend BaseEntity, it declares those two fields itself.
 */
public class ActivityCenterResultBean  {
    /**
     * result : [{
     * "content":"活动内容",
     * "descUrl":"xxx",
     * "endTime":"2017-08-24 00:00:00",
     * "imageUrl":"xxx",
     * "name":"活动标题",
     * "needUser":"2",
     * "permission":"",  2:海滨，3:正:商，4:南洋
     * "ru":"",
     * "shareUrl":"xxx",
     * "startTime":2017-12-24 00:00:00",
     * "title":"4月8-31日"
     * }]
     * message :
     * success : 1
     */
    public List<ResultBean> result;

    public static class ResultBean {
        public String content;
        public String descUrl;
        public String ru;
        public String permission;
        /**
         * endTime and startTime are longs, while every other field in this class is a String.
         */
        public long endTime;
        public String imageUrl;
        public String name;
        public String needUser;
        public String shareUrl;
        public long startTime;
        public String title;
    }

    public String message;
    public int success;
}
