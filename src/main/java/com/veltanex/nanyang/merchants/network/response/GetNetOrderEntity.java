/*
 * Holds the reply with one network order, stored as a GetNetOrderList in result.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetNetOrderEntity extends BaseEntity {
    public GetNetOrderList result;
}
