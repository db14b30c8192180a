package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class MyGiftEntity extends BaseEntity{
    /*consumer	消费者
    orders	活动列表
        orderId	订单Id
        storeName	商店名
        atyType	活动类型
        inTime	领取时间
        totalPrice	订单总金额
        userNum	消费者数
        prizes	奖品列表
        schemes	活动方案*/

    public MyGift result;

    /**
     * Orders are listed under one consumer name.
     */
    public class MyGift{
        public String consumer;
        public List<OrderGift> orders;

        /**
         * isChecked is never set by the response; it holds local selection state and starts false.
         */
        public class OrderGift{
            public int atyType;
            public long inTime;
            public long orderId;
            /**
             * prizes and schemes come as single strings, not lists.
             */
            public String prizes;
            public String schemes;
            public String storeName;
            public double totalPrice;
            public int userNum;
            public long storeId;
            public boolean isChecked = false;
        }
    }
}
