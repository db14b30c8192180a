/*
 * Extends BaseEntity with a result that pairs a count block with a list of orders. The nested
 * classes are non-static, so each one is tied to an instance of its enclosing class.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class SendListEntity extends BaseEntity {

    public ResultBean result;

    public class ResultBean {

        public RedNum redNum;
        public List<SendEntity> orderList;

        public class RedNum {
            public String count;
            public String readCount;

            /**
             * Joins both strings with fixed markers. For example, count "3" and readCount "1" give
             * count==>3****readCount==>1, and an unset field prints as null.
             */
            @Override
            public String toString() {
                return "count==>" + count + "****readCount==>" + readCount;
            }
        }

        /**
         * Every time and money value is a string. The goods list reuses the GoodsInOrder type from
         * OrderListResultEntity, so the two share one shape.
         */
        public class SendEntity {

            public String senderId;
            public String orderId;
            public String orderCode;
            public String postName;
            public String postPhone;
            public String postAddress;
            public String sendMoney;
            public String totalMoney;
            public String orderNo;
            public String createTime;
            public String updateTime;
            public String calcEndTime;
            public String consumeTime;
            public String finishTime;
            public String orderStatus;
            public String cancelTime;

            // 商品信息
            public List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList;

        }
    }
}
