/*
 * Response whose result reuses GoodBankResult's nested GoodBankGoodEntity type.
 */
package com.veltanex.nanyang.merchants.network.response;

public class QueryGoodBankResult extends BaseEntity {

    public GoodBankResult.GoodBankGoodEntity result;
}
