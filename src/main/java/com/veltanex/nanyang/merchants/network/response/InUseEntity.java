/*
 * Response wrapper carrying a list of InUse coupon records as its result.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class InUseEntity extends BaseEntity {

    public List<InUse> result;

}
