package com.veltanex.nanyang.merchants.network.response;

/**
 * Does not extend BaseEntity; the payload sits under message, not result.
 */
public class OrderNotificationEntity {

    /*
    * message	消息	content	内容	date	时间
    orderId	订单号	title	标题  type  1订单消息*/

    public OrderNf message;

    public class OrderNf{
        public String content;
        public long date;
        /**
         * orderId is a String here, while other responses use a number.
         */
        public String orderId;
        public String title;
        public int type;
    }
}
