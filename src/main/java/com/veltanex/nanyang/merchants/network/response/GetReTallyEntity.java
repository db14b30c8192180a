/*
 * Holds a reply whose result is a list of CacheSaleMainDetail records.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetReTallyEntity extends BaseEntity {
    public List<CacheSaleMainDetail> result;
}
