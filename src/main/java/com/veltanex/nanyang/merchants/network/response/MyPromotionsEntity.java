package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 我的推广
 */

public class MyPromotionsEntity extends BaseEntity{
    /*totalConsumer	消费量
    totalIntegral	返利积分
    actType	活动类型 1 积分 2 促销
    pic	活动图片
    activityId	活动Id*/

    public List<MyPromotion> result;

    /**
     * actType is 1 for points and 2 for promotion; the totals are boxed and may be null.
     */
    public class MyPromotion{
        public long activityId;
        public Long totalConsumer;
        public Long totalIntegral;
        public int actType;
        public String pic;
    }

}
