/*
 * A plain holder of a name, a phone and an address, with no base class and no logic.
 */
package com.veltanex.nanyang.merchants.network.response;

public class ShoppingAddress {
    public String name;
    public String phone;
    public String address;
}
