/*
 * Order detail response like OrderDetailEntity, but with fewer fields and with logList typed as a
 * plain String instead of a list of log entries.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class OrderDetailEntityLogNull extends BaseEntity {

    public OrderDetail result;

    public class OrderDetail {
        public String orderId;
        public String orderStatus;
        public String calcEndTime;
        public String orderDesc;
        public String sendMoney;
        public String logList;
        public String orderNo;
        public String userId;
        public String orderCode;
        public String totalMoney;
        public String createTime;
        public String updateTime;
        /**
         * Reuses OrderListResultEntity's GoodsInOrder, so changes there affect this type as well.
         */
        public List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList;
        public UserInfoBean userInfo;

        /**
         * Same fields as OrderDetailEntity's UserInfoBean, but a distinct type.
         */
        public class UserInfoBean {
            public String openid;
            public String address;
            public String userId;
            public String phone;
            public String userName;
            public String nickName;
            public String headUrl;

        }
    }

}
