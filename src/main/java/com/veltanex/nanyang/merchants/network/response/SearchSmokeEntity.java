/*
 * Extends BaseEntity with a list of search items, each with an id, name, picture URL, price and
 * type, all as strings.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class SearchSmokeEntity extends BaseEntity {

    public List<SearchProduct> result;

    public class SearchProduct {

        public String id;
        public String name;
        public String pictureUrl;
        //首条条价
        public String price;
        public String type;

    }
}
