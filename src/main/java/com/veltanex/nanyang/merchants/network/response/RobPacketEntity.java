/*
 * Response model for grabbing a packet; the result gives the gold amount along with a user name
 * and uid.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 抢红包
 */

public class RobPacketEntity extends BaseEntity{
/*
    uName		goldNum	红包战友币*/

    public RobPacketResult result;

    public class RobPacketResult{
        public int goldNum;
        public String uName;
        public long uid;
    }

}
