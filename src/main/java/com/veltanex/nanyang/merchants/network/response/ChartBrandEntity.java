package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Wraps brand chart data as result: a ChartBrand holding a list of per-brand records, with message
 * and success from BaseEntity.
 */
public class ChartBrandEntity extends BaseEntity {
    /**
     * result : {"record":[{"rate":"90%","brandName":"熊猫","brandId":"1","totalMoney":"300"}]}
     */

    public ChartBrand result;

    public class ChartBrand {
        public List<ChartBrandRecord> record;

        /**
         * Keeps rate and totalMoney as text, so a value such as 90% must be parsed before any
         * charting maths.
         */
        public class ChartBrandRecord {
            /**
             * rate : 90%
             * brandName : 熊猫
             * brandId : 1
             * totalMoney : 300
             */

            public String rate;
            public String brandName;
            public String brandId;
            public String totalMoney;
        }
    }
}
