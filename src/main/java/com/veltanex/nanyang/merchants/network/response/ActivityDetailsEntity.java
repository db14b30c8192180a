package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 活动详情
 */

public class ActivityDetailsEntity extends BaseEntity{

    /*atyType	活动类型 1 积分 2 促销
    status	活动状态 0 未开始 1 进行中 2 已结束
    name	活动名称
    storeNum	门店数
    startTime	开始时间
    endTime	结束时间
    pic	活动图片
    storeLevel	需要的店铺等级
    brands	商品列表
        brandPic	商品图片
        brandName	商品名
    prizes	奖品列表
        prizePic	奖品图*/

    public ActivityDetails result;

    /**
     * Field names must match the JSON keys of the response, since they are filled by name.
     */
    public class ActivityDetails{
        public int atyType;
        public int status;
        public String name;
        public String pic;
        public int storeLevel;
        public int storeNum;
        /**
         * startTime and endTime are held as long, which suits epoch-millisecond timestamps.
         */
        public long startTime;
        public long endTime;
        public List<ActivityBrands> brands;
        public List<ActivityPrizes> prizes;

        /**
         * activityId appears in no listed field comment above but is still read from the response
         * when present.
         */
        public long activityId;

        /**
         * Non-static inner classes need an enclosing instance; a JSON mapper must be able to build
         * them that way.
         */
        public class ActivityBrands{
            public String brandName;
            public String brandPic;
        }

        public class ActivityPrizes{
            public String prizeInfo;
            public String prizePic;
        }
    }

}
