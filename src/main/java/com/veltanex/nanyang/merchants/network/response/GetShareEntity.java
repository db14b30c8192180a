/*
 * Holds a share reply whose result carries a title and a context string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetShareEntity extends BaseEntity {

    public GetShare result;

    public  class GetShare {

        public String title;
        public String context;
    }

}
