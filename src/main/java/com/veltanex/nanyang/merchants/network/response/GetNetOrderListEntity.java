/*
 * Holds the reply listing network orders, and reuses GetNetOrderList for each element.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetNetOrderListEntity extends BaseEntity {
    public List<GetNetOrderList> result;
}
