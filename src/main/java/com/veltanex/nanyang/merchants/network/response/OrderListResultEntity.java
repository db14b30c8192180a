/*
 * Order list response: result carries a RedNum block of per-status counts and read counts, and a
 * list of orders, each with its goods lines. A goods line can hold GoodsInPromotion entries in its
 * tea list. GoodsInOrder is also the goods type of both order detail responses.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class OrderListResultEntity extends BaseEntity {

    public ResultBean result;

    public class ResultBean {

        public RedNum redNum;

        /**
         * Eight string counters: a count and a read count for each of payment, send, finished and
         * cancel.
         */
        public class RedNum {
            public String countPayMent;
            public String readCountPayMent;
            public String countFinshed;
            public String readCountFinshed;
            public String countSend;
            public String readCountSend;
            public String readCountCancel;
            public String countCancel;

            @Override
            public String toString() {
                // Lists the read counts and then the counts, each in the order payment, send,
                // finished, cancel, which differs from declaration order. With every field "2" it
                // gives read==>2,2,2,2,count==>2,2,2,2, and unset fields print as null.
                StringBuilder sb = new StringBuilder();
                sb.append("read==>");
                sb.append(readCountPayMent + ",");
                sb.append(readCountSend + ",");
                sb.append(readCountFinshed + ",");
                sb.append(readCountCancel + ",");
                sb.append("count==>");
                sb.append(countPayMent + ",");
                sb.append(countSend + ",");
                sb.append(countFinshed + ",");
                sb.append(countCancel);

                return sb.toString();

            }
        }

        public List<OrderListEntity> orderList;



        public class OrderListEntity {

            public String orderId;
            public String finishTime;
            public String orderStatus;
            public String goodsNum;

            public String calcEndTime;
            public String orderDesc;
            public String sender;

            public String senderId;
            public String orderNo;
            public String orderMoney;


            public String updateTime;
            public String consumeTime;
            public String orderCode;
            public String createTime;
            public List<GoodsInOrder> goodsList;


            /**
             * Also the goods type of OrderDetailEntity and OrderDetailEntityLogNull, so field
             * changes here reach all three responses.
             */
            public class GoodsInOrder {
                public String goodsType;
                public String prodId;
                public String prodName;
                public String price;
                public String prodPicture;
                public String amount;
                public String money;
                public String spec;
                public String goodsRedPackId;
                public String goodsRedPackMoney;
                public String specialOfferPrice;

                /**
                 * Each GoodsInPromotion is a non-static inner class, bound to the GoodsInOrder
                 * that holds it.
                 */
                public List<GoodsInPromotion> tea;

                public class GoodsInPromotion {

                    public String amount;  //count
                    public String prodId;
                    public String prodName;
                    public String price;
                    public String prodPicture;
                    public String specialOfferPrice; // 原价
                    public String spec;
                    public String money;

                }
            }
        }



    }
}
