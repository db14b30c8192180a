/*
 * Holds a reply whose result carries a single joincode string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetStoreJoinCodeEntity extends BaseEntity {

    public GetStoreJoinCode result;

    public class GetStoreJoinCode {

        public String joincode;
    }
}
