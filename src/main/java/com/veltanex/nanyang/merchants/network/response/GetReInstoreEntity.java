/*
 * Holds a reply whose result is a list of CacheInstoreDetailDtos records.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetReInstoreEntity extends BaseEntity {
    public List<CacheInstoreDetailDtos> result;
}
