/*
 * Response type that adds no fields or behaviour to BaseEntity.
 */
package com.veltanex.nanyang.merchants.network.response;

public class InitLocationEntity extends BaseEntity{
}
