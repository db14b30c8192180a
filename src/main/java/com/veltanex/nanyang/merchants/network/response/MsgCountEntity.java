/*
 * Result holds a status string and an int shopQty that defaults to 0.
 */
package com.veltanex.nanyang.merchants.network.response;

public class MsgCountEntity extends BaseEntity{

    public MsgCount result;
    public class MsgCount{
        public String status;
        public int shopQty;
    }

}
