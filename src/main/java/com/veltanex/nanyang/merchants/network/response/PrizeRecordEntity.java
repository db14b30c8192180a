/*
 * Response holding a list of prize records.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class PrizeRecordEntity extends BaseEntity {
    public List<PrizeRecord> result;

    /**
     * Shadows the package's top-level PrizeRecord within this file.
     */
    public class PrizeRecord{
        public String goodsType;
        public long time;
        public String id;
        public String source;
        public String name;
        public String status;
    }
}
