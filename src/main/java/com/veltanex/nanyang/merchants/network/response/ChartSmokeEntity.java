/*
 * Wraps smoke chart data as result: a ChartSmoke whose record list gives each item's rate, name,
 * total money, id and sku as strings. Message and success are inherited from BaseEntity.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 我的小店 --卷烟统计
 */

public class ChartSmokeEntity extends BaseEntity {
    /**
     * result : {"record":[{"rate":"90%","smokeName":"黄小二","totalMoney":"300","smokeId":"1","sku":"16"}]}
     */

    public ChartSmoke result;

    public class ChartSmoke {
        public List<Record> record;

        public class Record {
            public String rate;
            public String smokeName;
            public String totalMoney;
            public String smokeId;
            public String sku;
        }
    }
}
