/*
 * Extends BaseEntity with a result holding a mobile number, a user id and a check number.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 短信验证码返回的参数类
 */
public class SendMessEntity extends BaseEntity {

    public SendMess result;

    public class SendMess {
        public String mobile;
        public String userId;
        //验证码
        public String checkNum;
    }
}
