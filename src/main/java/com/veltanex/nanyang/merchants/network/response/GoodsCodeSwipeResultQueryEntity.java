/*
 * Holds a reply whose result reuses the ResultBean type nested in
 * GoodsManageResponseResult.CategoryWithGoods.
 */
package com.veltanex.nanyang.merchants.network.response;

import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;

public class GoodsCodeSwipeResultQueryEntity extends BaseEntity {

    public GoodsManageResponseResult.CategoryWithGoods.ResultBean result;
}
