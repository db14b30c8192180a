package com.veltanex.nanyang.merchants.network.response;

/**
 * Password-change reply that adds nothing to BaseEntity's message and success flag.
 */
public class ChangePwdEntity extends BaseEntity {
    /**
     * message : 修改密码成功
     * success : 1
     */
}
