/*
 * Response model whose result is a plain list of strings.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class CouponTypeEntity extends BaseEntity{

    public List<String> result;
}
