/*
 * Shows a list of NetOrderCountEntity.NetOrderCount.Specifications rows, each with a name, a count
 * and a price, in the shipment_list_items layout. createViewHolder looks up the row's views once
 * into a ViewHolder, and bindView casts that holder back and fills it from the list item at the
 * given position. The count is worded one of two ways depending on whether the item carries a
 * smokeId.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;

import java.util.List;

public class StockAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public StockAdapter(Context context, List<T> array) {
        super(context, R.layout.shipment_list_items, array);
        result = array;
        mContext = context;
    }

    public StockAdapter(Context context, int resourceId, List<T> array) {
        super(context, resourceId, array);
    }

    @Override
    protected Object createViewHolder(View contentView, Object viewHolderclass) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameText = (TextView) contentView.findViewById(R.id.name_text);
        viewHolder.numText = (TextView) contentView.findViewById(R.id.num_text);
        viewHolder.priceText = (TextView) contentView.findViewById(R.id.price_text);
        viewHolder.itemsLayout = (LinearLayout) contentView.findViewById(R.id.items_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolderclass, final int position, View convertView) {
        // The list must hold Specifications objects whatever T is declared as, since this
        // unchecked cast throws ClassCastException otherwise, and position must be a valid index
        // into result.
        NetOrderCountEntity.NetOrderCount.Specifications crrentStock = (NetOrderCountEntity.NetOrderCount.Specifications) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        viewHolder.nameText.setText(crrentStock.name);
        // Both an empty smokeId and the literal text "null" count as absent; only a real id uses
        // the total_strip format, and every other row shows the amount followed by 件.
        if (!TextUtils.isEmpty(crrentStock.smokeId) && !"null".equals(crrentStock.smokeId)) {
            viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), crrentStock.amount));
        } else {
            viewHolder.numText.setText(crrentStock.amount + "件");
        }
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text), crrentStock.price));
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
        public LinearLayout itemsLayout;
    }
}
