package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 详情
 */

public class ProDetailsEntity extends BaseEntity{

    /**
     * atyType	活动类型 1 积分 2 促销
     * status	活动状态 0 未开始 1 进行中 2 已结束
     * isCan	是否已经领券登记	0 未登记	1 已登记
     * activityId	活动Id
     * bmStartTime	报名开始时间
     * bmEndTime	报名结束时间
     * name	活动名称
     * storeNum	门店数
     * startTime	开始时间
     * endTime	结束时间
     * storeLevel	需要的店铺等级
     * pic	活动图片
     * brands	商品列表
     * brandPic	商品图片
     * brandName	商品名
     * prizes	奖品列表
     * prizePic	奖品图
     * schemes	活动方案
     * inNum	所剩名额
     * isIn	是否已经报名	0 未报名	1 已报名
     */

    public ProDetails result;

    /**
     * atyType is 1 for points and 2 for promotion; status is 0 not started, 1 running, 2 ended.
     */
    public class ProDetails{
        /**
         * bmStartTime and bmEndTime bound the sign-up window, separate from startTime and endTime.
         */
        public long bmStartTime;
        public long endTime;
        public long startTime;

        public int status;
        public int storeLevel;
        public int storeNum;
        public int atyType;
        /**
         * isCan is 0 when no coupon has been registered and 1 when one has.
         */
        public int isCan;
        /**
         * isIn is 0 when not signed up and 1 when signed up; inNum counts remaining places.
         */
        public int isIn;
        public int inNum;
        public long activityId;

        public String name;
        public String pic;

        public List<ProBrands> brands;
        public List<ProPrizes> prizes;
        public List<String> schemes;

        public long bmEndTime;

        /**
         * Both nested classes need an enclosing ProDetails instance when built.
         */
        public class ProBrands{
            public String brandPic;
            public String brandName;
        }

        public class ProPrizes{
            public String prizePic;
            public String prizeInfo;
        }

    }

}
