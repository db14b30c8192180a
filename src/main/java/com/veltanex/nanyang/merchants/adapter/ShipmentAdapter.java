/*
 * Lists the specification lines of a shipment, one row each with name, amount and price. bindView
 * casts each element to ShipmentEntity.Shipment.Specifications and formats the price through a
 * string resource. Only the two-argument constructor stores the list and context that bindView
 * reads.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ShipmentEntity;

import java.util.List;

public class ShipmentAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public ShipmentAdapter(Context context, int itemLayoutRes, List<T> datas) {
        super(context, itemLayoutRes, datas);
    }

    public ShipmentAdapter(Context context, List<T> datas) {
        // Inflates shipment_list_items, the same layout ShippedBillAdapter uses.
        super(context, R.layout.shipment_list_items, datas);
        result = datas;
        mContext = context;
    }
    @Override
    protected Object createViewHolder(View convertView,Object object) {

        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
        holder.numText = (TextView) convertView.findViewById(R.id.num_text);
        holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
        holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.items_layout);
        return holder;
    }

    @Override
    protected void bindView(Object viewHolder, int position, View convertView) {
        // Every element must be a Specifications whatever T is; another type throws
        // ClassCastException.
        final ShipmentEntity.Shipment.Specifications shipment = (ShipmentEntity.Shipment.Specifications) result.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameText.setText(shipment.name);
        holder.numText.setText(shipment.amount);
        // element_text is a format string that takes the price as its one argument, so the wording
        // around the amount comes from resources.
        holder.priceText.setText(String.format(mContext.getString(R.string.element_text), shipment.price));
    }

    public class ViewHolder  {
        public LinearLayout itemsLayout;
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
    }

}
