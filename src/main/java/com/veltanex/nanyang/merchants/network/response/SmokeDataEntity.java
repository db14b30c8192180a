/*
 * Extends BaseEntity with a list of specification items kept directly on the entity, not under a
 * result field.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class SmokeDataEntity extends BaseEntity{

    public List<Specifications> specificationsDtos;

    public static class Specifications {

        public String smokeId;
        public String name;
        public String amount;
        public String profit;
        public String totalProfit;

        /**
         * Static, so it can be built on its own. Its only constructor takes all five strings, so
         * there is no no-argument constructor.
         */
        public Specifications(String smokeId, String name, String amount, String profit, String totalProfit) {
            this.smokeId = smokeId;
            this.name = name;
            this.amount = amount;
            this.profit = profit;
            this.totalProfit = totalProfit;
        }
    }
}
