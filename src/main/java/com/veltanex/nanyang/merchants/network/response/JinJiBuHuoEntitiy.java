/*
 * Response for a JinJiBuHuo order form: result carries contact and address strings, a product
 * list, a list of reasons and a list of invalidy entries.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class JinJiBuHuoEntitiy extends BaseEntity {

    public JinJiBuHuoEnti result;

    public class JinJiBuHuoEnti {
        public String orderId;
        public String phone;
        public String userName;
        public String address;
        public String isDefault;
        public String extraGsId;
        public String addressId;
        public List<product> productList;
        public List<reason> reasonList;
        public List<invalidy> invalidyDays;

        /**
         * Nested in JinJiBuHuoEnti, so each instance is bound to an enclosing result object.
         */
        public class reason {
            public String reasonName;
            public String Id;
        }

        public class invalidy {
            public String dataId;
            public String dataValue;
        }

    }
}
