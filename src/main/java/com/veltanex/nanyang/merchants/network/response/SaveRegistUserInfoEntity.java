/*
 * Registration save response whose result holds a single integral string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class SaveRegistUserInfoEntity extends BaseEntity {


    /**
     * success : 1
     * message :
     * result : {"integral":"5"}
     */


    public SaveRegistUserInfo result;

    /**
     * Non-static inner class, so each instance is bound to an enclosing entity instance.
     */
    public class SaveRegistUserInfo {

        /**
         * integral : 5
         */
        public String integral;
    }
}
