package com.veltanex.nanyang.merchants.network.response;

/**
 * Same message and success pair as BaseEntity, but success is a nullable Boolean, not an int.
 */
public class BaseEntity1 {

    /**
     * message :
     * success : true
     */

    public String message;
    public Boolean success;
}
