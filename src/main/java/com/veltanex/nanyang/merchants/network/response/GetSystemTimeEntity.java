/*
 * Holds a reply whose result carries systemTime as a string, so callers parse it themselves.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetSystemTimeEntity extends BaseEntity{

    public GetSystemTime result;

    public  class GetSystemTime {

        public String systemTime;
    }
}
