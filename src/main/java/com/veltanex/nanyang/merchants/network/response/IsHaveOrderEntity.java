/*
 * Response wrapper whose result carries a help string and an orderId string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class IsHaveOrderEntity extends BaseEntity {

    public IsHaveOrder result;

    public class IsHaveOrder{
        public String help;
        public String orderId;
    }
}
