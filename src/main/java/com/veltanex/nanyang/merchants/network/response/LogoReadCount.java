/*
 * Stand-alone response that doesn't extend BaseEntity: an int success, a message, and a result
 * with an int appCount.
 */
package com.veltanex.nanyang.merchants.network.response;

public class LogoReadCount {


    /**
     * success : 1
     * message :
     * result : {"appCount":100}
     */

    public int success;
    public String message;
    public ResultBean result;

    public static class ResultBean {
        /**
         * appCount : 100
         */

        public int appCount;
    }
}
