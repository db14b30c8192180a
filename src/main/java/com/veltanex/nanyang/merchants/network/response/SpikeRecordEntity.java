/*
 * Extends BaseEntity with a list of order records, each holding its goods lines. Both nested
 * classes are static, so they can be created without an enclosing instance.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 秒杀界面的返回结果
 */
public class SpikeRecordEntity extends BaseEntity {

    public List<SpikeRecord> result;

    public static class SpikeRecord {
        public String cancelReason;
        public String remark;
        public long orderTime;
        /**
         * Capitalized, unlike the lowercase status in SeckillOrderEntity.
         */
        public String Status;
        public String orderId;
        public List<SpikeCommodity> goodsList;

        public static class SpikeCommodity {
            public String price;
            public String productNum;
            public String productId;
            public String productName;
            public String imagePath;
        }
    }
}
