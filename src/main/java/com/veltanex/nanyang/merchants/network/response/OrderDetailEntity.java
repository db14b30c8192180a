/*
 * Order detail response: result carries strings for order status, money, delivery and timing, plus
 * the goods lines, buyer info and a log list. Goods lines reuse OrderListResultEntity's
 * GoodsInOrder, and each log entry holds a list of LogStyle records.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class OrderDetailEntity extends BaseEntity {

    public OrderDetail result;

    public class OrderDetail {
        public String orderId;

        public String orderStatus;
        public String calcEndTime;
        public String orderDesc;
        public String sendMoney;
        public String postAddress;
        public String postPhone;
        public String senderId;
        public String postName;
        public String createTime;
        public String redPackMoney;
        public String sendDistance;

        public String sender;
        public String orderNo;
        public String userId;
        public String reduceMoney;
        public String orderCode;
        public String totalMoney;
        public String reduceName;


        public String updateTime;
        public String consumeTime;
        /**
         * Shares GoodsInOrder with the order list, so changing that class changes this detail's
         * goods shape too; each element is a non-static inner class tied to an OrderListEntity
         * instance.
         */
        public List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList;
        public UserInfoBean userInfo;

        /**
         * Typed as a list here, while OrderDetailEntityLogNull declares logList as a String.
         */
        public List<OrderLogInfo> logList;

        public class UserInfoBean {
            public String openid;
            public String address;
            public String userId;
            public String phone;
            public String userName;
            public String nickName;
            public String headUrl;

        }

        public class OrderLogInfo {

            public String logInfo;
            public List<LogStyle> logStyle;
            public String logTime;
            public String operatorId;
            public String operatorName;

            /**
             * Every LogStyle field is a String, including startPos and the isLink and isBold
             * flags.
             */
            public class LogStyle {
                public String link;
                public String isLink;
                public String startPos;
                public String dynamicInfo;
                public String fontColor;
                public String id;
                public String isBold;
            }
        }


    }

}
