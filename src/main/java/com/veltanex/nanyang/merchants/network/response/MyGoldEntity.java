/*
 * Response whose result carries a single recordNum string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class MyGoldEntity extends BaseEntity {

    public MyGold result;

    public class MyGold{
        public String recordNum;
    }
}
