package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 我的优惠券
 */

public class MyCouponsEntity extends BaseEntity{
    /**
     * backNum	已使用数量
     * endTime	截止时间
     * couponId	优惠券id
     * colorType	背景颜色类型（0-6）
     * name	名称
     */

    public List<MyCoupon> result;

    /**
     * couponId is boxed, so a coupon with no id stays null.
     */
    public class MyCoupon{
        public String name;
        /**
         * backNum counts coupons already used.
         */
        public int backNum;
        public Long couponId;
        public long endTime;
        public int colorType;
        public int pushNum;
    }




}
