/*
 * Plain record with time, from and detail strings and an int status.
 */
package com.veltanex.nanyang.merchants.network.response;

public class PrizeRecord {
    public String time;
    public String from;
    public String detail;
    public int status;
}
