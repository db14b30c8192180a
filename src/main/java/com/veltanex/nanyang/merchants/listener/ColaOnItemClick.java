/*
 * Callback for a goods list row that passes on the clicked item and its position, with a separate
 * method for a change-price click.
 */
package com.veltanex.nanyang.merchants.listener;

import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;

public interface ColaOnItemClick {
    void onClick(GoodsManageResponseResult.CategoryWithGoods.ResultBean bean, int position);

    /**
     * The argument order is the reverse of onClick: position first, then the item.
     */
    void ChangPriceClick(int position, GoodsManageResponseResult.CategoryWithGoods.ResultBean resultBean);


}
