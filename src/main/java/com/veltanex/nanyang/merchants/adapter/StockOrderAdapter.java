/*
 * Shows NetOrderCountEntity.NetOrderCount.Specifications items as plain rows of name, amount and
 * price in the shipment_list_items layout. createViewHolder stores the row's views in a
 * ViewHolder, and bindView casts that holder back and copies three fields of the item at the
 * position straight into the text views with no formatting.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;

import java.util.List;

public class StockOrderAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public StockOrderAdapter(Context context, List<T> array) {
        super(context, R.layout.shipment_list_items, array);
        result = array;
        mContext = context;
    }

    public StockOrderAdapter(Context context, int resourceId, List<T> array) {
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
        // The list must contain Specifications objects; a different element type fails this cast
        // with ClassCastException.
        NetOrderCountEntity.NetOrderCount.Specifications shipment = (NetOrderCountEntity.NetOrderCount.Specifications) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        viewHolder.nameText.setText(shipment.name);
        // amount and price are set without any template or unit, in contrast to StockAdapter,
        // which formats the same item type.
        viewHolder.numText.setText(shipment.amount);
        viewHolder.priceText.setText(shipment.price);
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
        public LinearLayout itemsLayout;
    }
}
