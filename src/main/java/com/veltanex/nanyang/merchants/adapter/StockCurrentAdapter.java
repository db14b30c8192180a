/*
 * Displays current-stock entries, NetOrderCountEntity.CrrentStock, as rows of name, amount and
 * price in the shipment_list_items layout. The ViewHolder built in createViewHolder keeps the
 * row's views, so bindView only casts it back and sets text from the item at the given position;
 * amount is placed as is, while price is wrapped in the element_text string format.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.NetOrderCountEntity;

import java.util.List;

public class StockCurrentAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public StockCurrentAdapter(Context context, List<T> array) {
        super(context, R.layout.shipment_list_items, array);
        result = array;
        mContext = context;
    }

    public StockCurrentAdapter(Context context, int resourceId, List<T> array) {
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
        // Every element of result must be a CrrentStock and position a valid index, otherwise the
        // get or the cast throws.
        NetOrderCountEntity.CrrentStock crrentStock = (NetOrderCountEntity.CrrentStock) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        viewHolder.nameText.setText(crrentStock.name);
        viewHolder.numText.setText(crrentStock.amount);
        // String.format fills the element_text template with price; a template without a matching
        // placeholder would leave price out of the shown text, since String.format ignores extra
        // arguments.
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text),crrentStock.price));
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
        public LinearLayout itemsLayout;
    }
}
