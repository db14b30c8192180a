package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 我的订单
 */

public class MyOrdersEntity extends BaseEntity{

    /**
     * headerPic	用户头像
     * consumerName	消费者
     * activityName	活动名
     * totalPrice	消费金额
     * distribution	配送方式1自提 0配送
     * status	订单状态-1 关闭订单 0 未付款 1 已付款(待配送) 2 已配送(待评价) 3 已评价 ( 完成)
     * orderTime	支付时间
     * orderId	订单ID
     * loginName	登录名
     */

    public List<MyOrder> result;

    public class MyOrder{
        public String activityName;
        public String consumerName;
        /**
         * Boxed Double and Long, so missing totalPrice, orderId or orderTime are null and unboxing
         * them throws.
         */
        public Double totalPrice;

        /**
         * distribution is 1 for self pickup and 0 for delivery, the reverse of MerchantsEntity.
         */
        public int distribution;
        public Long orderId;

        public int headerPic;
        public Long orderTime;
        /**
         * status runs from -1 to 3: closed, unpaid, paid awaiting delivery, delivered awaiting
         * review, reviewed.
         */
        public int status;
        public String loginName;
    }
}
