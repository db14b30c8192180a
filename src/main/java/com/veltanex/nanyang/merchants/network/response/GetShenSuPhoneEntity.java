/*
 * Holds a reply whose result carries a single phone string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetShenSuPhoneEntity extends BaseEntity {

    public GetShenSuPhone result;

    public  class GetShenSuPhone {

        public String phone;
    }
}
