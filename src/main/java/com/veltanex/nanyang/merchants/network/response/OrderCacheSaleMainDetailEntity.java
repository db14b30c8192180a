/*
 * Response wrapper whose result is a single OrderCacheSaleMainDetail.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 保存详细清单信息
 */

public class OrderCacheSaleMainDetailEntity extends BaseEntity {
   public OrderCacheSaleMainDetail result;
}
