/*
 * Extends BaseEntity with a result holding two separate lists plus totals as strings.
 * record_count, sum_money, tiao_amount and he_amount sit beside the lists as plain fields; nothing
 * here derives them from the list entries.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 分析代销烟
 */
public class SmokeBillEntity extends BaseEntity {

    public SmokeBill result;

    public class SmokeBill {
        //本店外销
        public List<Record> record;
        public String record_count;
        public String sum_money;
        public String tiao_amount;
        public String he_amount;
        //调拨代销
        public List<Records> records;

        /**
         * Records, in the plural, carries counts and money per item. Record, in the singular,
         * carries a rate and a total. Both share sku, smokeId and smokeName.
         */
        public class Records {
            public String oneTiaoMoney;
            public String tiaoAmount;
            public String heAmount;
            public String totalMoney;
            public String sku;
            public String smokeId;
            public String smokeName;
            public String heSaleAmount;
        }

        public class Record {
            public String sku;
            public String smokeId;
            public String smokeName;
            public String rate;
            public String totalMoney;
        }
    }
}
