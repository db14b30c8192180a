/*
 * Adds nothing to BaseEntity and only gives that base type its own name.
 */
package com.veltanex.nanyang.merchants.network.response;

public class StockCrrentEntity extends BaseEntity {
}
