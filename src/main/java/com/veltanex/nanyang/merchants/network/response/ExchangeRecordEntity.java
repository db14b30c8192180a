package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 金币兑换记录
 */

public class ExchangeRecordEntity extends BaseEntity {
    /**
     * The result may be an empty list.
     */
    public List<ExchangeRecord> result;

    public static class ExchangeRecord {
        /**
         * createTime : 创建时间
         * glodNum :金币
         * imagePath : 图片地址
         * orderCode : xxx,
         * orderId : 订单ID
         * prizeinfo : 商品信息
         * productId :商品ID
         * productName : xx
         * status : 状态
         */

        public long createTime;
        /**
         * glodNum is spelled as the key stands. createTime is a long.
         */
        public String glodNum;
        /**
         * Phone starts with a capital letter, so the field name matches the key exactly.
         */
        public String Phone;
        public String imagePath;
        public String orderCode;
        public String orderId;
        public String prizeinfo;
        public String productId;
        public String productName;
        public String status;
    }
}
