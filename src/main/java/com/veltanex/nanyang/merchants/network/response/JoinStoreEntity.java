/*
 * Store-joining response: result carries store registration strings, including license, legal and
 * monile as named, plus store and user ids.
 */
package com.veltanex.nanyang.merchants.network.response;

public class JoinStoreEntity extends BaseEntity {

    public JoinStore result;

    public class JoinStore {

        public String name;
        public String license;
        public String legal;
        public String monile;
        public String address;
        public String code;
        public String storeId;
        public String id;
        public String userId;
    }

}
