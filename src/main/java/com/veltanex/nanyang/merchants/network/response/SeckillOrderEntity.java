/*
 * Extends BaseEntity with one order result holding ids, contact phones, status, remark, cancel
 * reason and its goods lines. SeckillOrder and SeckillOrderProduct are non-static inner classes,
 * so each instance needs an enclosing instance.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class SeckillOrderEntity extends BaseEntity {

    public SeckillOrder result;

    public class SeckillOrder {
        public String orderId;
        public String orderNo;
        public String userName;
        //联系人电话
        public String phone;
        //业务员电话
        public String serTelephone;
        public String status;
        //订单创建时间
        public long orderTime;
        //订单取消时间
        public long updateTime;
        //备注
        public String remark;
        public String cancelReason;
        public List<SeckillOrderProduct> goodsList;

        public class SeckillOrderProduct {
            public String productId;
            public String productName;
            public String productNum;
            public String price;
            public String imagePath;
        }
    }
}
