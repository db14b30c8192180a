package com.veltanex.nanyang.merchants.network.response;

public class ExchangeDetailEntity extends BaseEntity {
    /**
     * result : {"addressee":"收件人","goldNum":"消耗金币","id":"主键","imagePath":"商品图片","mobilePhone":"联系电话","name":"商品名称","orderCode":"兑换码","orderStatus":"订单状态，","orderTime":"1","productId":"产品id","productNum":"产品数量","serTelephone":"客服电话","userName":"用户姓名"}
     */

    public ExchangeDetail result;

    /**
     * orderTime is a long, though the sample shows 1.
     */
    public class ExchangeDetail {
        /**
         * addressee : 收件人
         * goldNum : 消耗金币
         * id : 主键
         * imagePath : 商品图片
         * mobilePhone : 联系电话
         * name : 商品名称
         * orderCode : 兑换码
         * orderStatus : 订单状态，
         * orderTime : 1
         * productId : 产品id
         * productNum : 产品数量
         * serTelephone : 客服电话
         * userName : 用户姓名
         */

        public String addressee;
        public String goldNum;
        public String id;
        public String imagePath;
        public String mobilePhone;
        public String name;
        public String orderCode;
        /**
         * The values are 0, 1 and 2 in order: pending shipment, shipped, signed for.
         */
        public String orderStatus;//orderStatus: 0=待发货，1=已发货，2=已签收

        public long orderTime;
        public String productId;
        public String productNum;
        public String serTelephone;
        public String userName;
    }
}
