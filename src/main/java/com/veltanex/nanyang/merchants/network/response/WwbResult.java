/*
 * Extends BaseEntity with a result that is a single string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class WwbResult extends BaseEntity {

    public String result;
}
