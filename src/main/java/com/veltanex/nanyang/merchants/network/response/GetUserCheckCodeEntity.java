/*
 * Holds a reply whose result is a bare string rather than a nested object.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetUserCheckCodeEntity extends BaseEntity {

    public String result;

}
