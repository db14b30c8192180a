/*
 * Wraps a daily gold reply as result, giving three gold counts and a status as strings, beside
 * message and success from BaseEntity.
 */
package com.veltanex.nanyang.merchants.network.response;

public class FetchDaysGoldEntity extends BaseEntity {

    /**
     * result : {"goldNum":"0","myGoldNum":"1","signGoldNum":"1","status":"0"}
     * message :
     * success : 1
     */

    public FetchDaysGold result;


    public class FetchDaysGold {
        /**
         * goldNum : 0
         * myGoldNum : 1
         * signGoldNum : 1
         * status : 0  是否签收，0 未签收，1已签收
         */

        public String goldNum;
        public String myGoldNum;
        public String signGoldNum;
        /**
         * Text, not a number, so test it with equals rather than ==.
         */
        public String status;
    }
}
