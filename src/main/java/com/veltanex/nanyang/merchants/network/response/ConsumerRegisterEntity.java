/*
 * Wraps a registration reply whose result gives the new userId and an integer integral.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 消费者注册
 */

public class ConsumerRegisterEntity extends BaseEntity {

    /**
     * result : {"integral":"add_score","userId":"user_id"}
     */

    public Register result;

    public class Register {

        /**
         * integral : add_score
         * userId : user_id
         */

        public int integral;
        public String userId;
    }
}
