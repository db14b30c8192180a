/*
 * Shows order detail lines in shipment_list_items rows, filling name, count and price text through
 * the holder-creation and per-position binding hooks of BaseCommonAdapter. Items are read from the
 * list stored by the two-argument constructor and cast to GetNetOrderList.OrderInStoreDetail. Each
 * row shows the goods name, the amount inserted into the total_strip format string, and the money
 * with a 元 suffix.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList;

import java.util.List;

public class NetOrderListDetailAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private String mDate;
    private List<T> result;

    /**
     * Only the two-argument constructor stores result and mContext, and bindView reads both of
     * them.
     */
    public NetOrderListDetailAdapter(Context context, int layoutId, List<T> array) {
        super(context, layoutId, array);
    }

    public NetOrderListDetailAdapter(Context context,List<T> array) {
        super(context,R.layout.shipment_list_items,array);
        result = array;
        mContext=context;


    }

    @Override
    protected Object createViewHolder(View view, Object o) {
        NetOrderListDetailAdapter<T>.ViewHolder viewHolder;
        viewHolder=new ViewHolder();

        viewHolder.nameText= (TextView) view.findViewById(R.id.name_text);
        viewHolder.numText= (TextView) view.findViewById(R.id.num_text);
        viewHolder.priceText= (TextView) view.findViewById(R.id.price_text);
        viewHolder.itemsLayout= (LinearLayout) view.findViewById(R.id.items_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {

        // The element is cast whatever T is, so the list must hold OrderInStoreDetail objects or a
        // ClassCastException is thrown.
        GetNetOrderList.OrderInStoreDetail order = (GetNetOrderList.OrderInStoreDetail) result.get(position);
        NetOrderListDetailAdapter<T>.ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nameText.setText(order.goodName);
        // The amount is passed as the single argument of the total_strip resource format.
        viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip),order.amount ));
        viewHolder.priceText.setText(order.money + "元");

    }


    public class ViewHolder {
        public TextView nameText;

        public TextView numText;
        public TextView priceText;
        public TextView timeText;

        public LinearLayout itemsLayout;
    }
}
