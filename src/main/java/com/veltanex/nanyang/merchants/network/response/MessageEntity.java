package com.veltanex.nanyang.merchants.network.response;

/**
 * DEL_NEWS reply: success and message only.
 */
public class MessageEntity extends BaseEntity {
}
