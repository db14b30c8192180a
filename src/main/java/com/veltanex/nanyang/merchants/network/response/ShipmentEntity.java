package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 出库（销售）账单汇总 (GET_OUT_TALLY_LIST): the bills of a period, and their goods summed by
 * specification, with the number of specifications and the total price.
 */
public class ShipmentEntity extends BaseEntity {

    public Shipment result;

    public static class Shipment {
        /**
         * typeCount and totalPrice are text as sent; they are not recomputed from the lists here.
         */
        public String typeCount;
        public String totalPrice;
        public List<Specifications> specificationsDtos;
        public List<CacheSaleMainDetailDto> cacheSaleMainDtos;

        public String getTypeCount() {
            return typeCount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        /** One specification: its name, the amount sold (as text) and its money. */
        public static class Specifications {
            public String name;
            public String amount;
            public String price;
        }
    }
}
