package com.veltanex.nanyang.merchants.network.response;

/**
 * 商家赠送的卡券详情
 */

public class CardDetailEntity extends BaseEntity {
    /**
     * result : {"couponCode":"优惠券代码","couponId":"商家优惠券主键","couponType":"商家优惠券类型","createTime":"2017-12-31 12:12:12","decValue":"属性1","enoughValue":"属性1","isEdit":"1，可以编辑，0不可编辑","manual":"使用指南","pageNum":"页码","signNum":"签收数量","startName":"代金卡","status":"0未发布，1已发布，2未开始，4历史卡券","useNum":"使用数量","validDays":"领用后有效天数","validEndDate":"有效结束时间","validStartDate":"有效开始时间"}
     */

    public CardDetail result;

    /**
     * isEdit is 1 for editable and 0 for not. status values are 0, 1, 2 and 4, and the sample
     * lists no 3.
     */
    public class CardDetail {
        /**
         * couponCode : 优惠券代码
         * couponId : 商家优惠券主键
         * couponType : 商家优惠券类型
         * createTime : 2017-12-31 12:12:12
         * decValue : 属性1
         * enoughValue : 属性1
         * isEdit : 1，可以编辑，0不可编辑
         * manual : 使用指南
         * pageNum : 页码
         * signNum : 签收数量
         * startName : 代金卡
         * status : 0未发布，1已发布，2未开始，4历史卡券
         * useNum : 使用数量
         * validDays : 领用后有效天数
         * validEndDate : 有效结束时间
         * validStartDate : 有效开始时间
         */

        public String couponCode;
        public String couponId;
        public String couponType;
        public String createTime;
        /**
         * decValue and enoughValue are both described only as 属性1 in the sample.
         */
        public String decValue;
        public String enoughValue;
        public String isEdit;
        public String manual;
        public String pageNum;
        public String signNum;
        public String startName;
        public String status;
        public String useNum;
        public String validDays;
        public String validEndDate;
        public String validStartDate;
        /**
         * disclaimer is not in the sample.
         */
        public String disclaimer;
    }
}
