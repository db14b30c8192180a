/*
 * Callback that receives a list of category beans through onDragEnd.
 */
package com.veltanex.nanyang.merchants.adapter;

import com.veltanex.nanyang.merchants.bean.Fenlei;

import java.util.List;

public interface OnMyDragListener {
    public void onDragEnd(List<Fenlei.ResultBean.ParentBean.CategorysBean> parentBeans);
}
