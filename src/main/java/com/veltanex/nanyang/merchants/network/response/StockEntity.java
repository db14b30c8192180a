/*
 * Extends BaseEntity with a result of type Stock, a static nested class that has no fields.
 */
package com.veltanex.nanyang.merchants.network.response;

public class StockEntity extends BaseEntity {

    public Stock result;

    public static class Stock {

    }
}
