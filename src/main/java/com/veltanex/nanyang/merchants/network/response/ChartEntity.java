/*
 * Plain holder for one chart entry, with the same four string fields as a brand chart record, all
 * set through the constructor.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 所有条目的相关信息
 */

public class ChartEntity {
    public String rate;
    public String brandName;
    public String brandId;
    public String totalMoney;

    public ChartEntity(String rate, String brandName, String brandId, String totalMoney) {
        this.rate = rate;
        this.brandName = brandName;
        this.brandId = brandId;
        this.totalMoney = totalMoney;
    }
}
