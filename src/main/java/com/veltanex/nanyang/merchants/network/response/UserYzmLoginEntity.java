package com.veltanex.nanyang.merchants.network.response;

/**
 * 用户登录-验证码返回的东西的实体类
 */
public class UserYzmLoginEntity extends BaseEntity {
}
