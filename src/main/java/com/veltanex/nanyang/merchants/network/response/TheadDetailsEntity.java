package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class TheadDetailsEntity extends BaseEntity{

    /**
     * cigaretteLength	烟长
     * content	内容
     * nickName	楼主昵称
     * replyNum	回复数量
     * createTime	发布帖子时间
     * nicotineContent	尼古丁含量
     * postPics	照片id列表
     * hePrice	盒装价格
     * smokeType	烟型
     * tarContent	焦油含量
     * tiaoPrice	条装价格
     * title	标题
     */

    public TheadDetailItem result;

    /**
     * Length and content values come as strings, and the prices as doubles.
     */
    public class TheadDetailItem{
        public String cigaretteLength;
        public String content;
        public String nickName;
        public int replyNum;
        public long createTime;
        public String nicotineContent;
        /**
         * postPics holds photo ids, not image data.
         */
        public List<String> postPics;
        /**
         * hePrice is the pack price and tiaoPrice the carton price.
         */
        public double hePrice;
        public String smokeType;
        public String tarContent;
        public double tiaoPrice;
        public String title;
    }
}
