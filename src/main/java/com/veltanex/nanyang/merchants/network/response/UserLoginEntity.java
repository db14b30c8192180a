package com.veltanex.nanyang.merchants.network.response;

/**
 * 用户登陆--返回参数-实体类
 */

public class UserLoginEntity extends BaseEntity {
}
