/*
 * Holds a price string and a goods id as public fields.
 */
package com.veltanex.nanyang.merchants.bean;

/**
 *
 *         常购品缓存价格
 */

public class GoodsBankPriceCacheEntity {
    public String price;
    public String goodId;
}
