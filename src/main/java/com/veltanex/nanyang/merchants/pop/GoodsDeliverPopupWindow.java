/*
 * Shows a focusable, content-sized popup with one text row per goods in the order, drawn through a
 * plain ArrayAdapter. The close button only forwards its click to the listener the caller passed.
 */
package com.veltanex.nanyang.merchants.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an order to deliver, one line each (name and amount), with a close button whose
 * click the opener handles.
 */
public class GoodsDeliverPopupWindow extends PopupWindow {

    public GoodsDeliverPopupWindow(Context context, View.OnClickListener closeListener,
                                   List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_goods_deliver, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> lines = new ArrayList<>();
        // A null goods list leaves the list empty instead of failing.
        if (goodsList != null) {
            for (OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder goods : goodsList) {
                // Each row is the product name, two spaces and the amount after ×, for example a
                // name followed by "  ×3".
                lines.add(goods.prodName + "  ×" + goods.amount);
            }
        }
        ((ListView) getContentView().findViewById(R.id.pop_goods_list))
                .setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines));
        // The popup does not dismiss itself here; closing is up to the opener's listener.
        getContentView().findViewById(R.id.pop_goods_close).setOnClickListener(closeListener);
    }
}
