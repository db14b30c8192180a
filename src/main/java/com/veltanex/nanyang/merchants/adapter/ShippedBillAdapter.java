/*
 * Lists the items of a shipped bill, one row each with product name, quantity and money. bindView
 * casts each element to CacheSaleMainDetail.CacheSaleDetailDtos and chooses how to show the
 * quantity by whether smokeId is set. Only the two-argument constructor stores the list and
 * context that bindView reads.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetail;

import java.util.List;

public class ShippedBillAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public ShippedBillAdapter(Context context, int itemLayoutRes, List<T> datas) {
        super(context, itemLayoutRes, datas);
    }

    public ShippedBillAdapter(Context context, List<T> datas) {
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
        // Every element must be a CacheSaleDetailDtos whatever T is; another type throws
        // ClassCastException.
        CacheSaleMainDetail.CacheSaleDetailDtos cacheSaleDetailDtos = (CacheSaleMainDetail.CacheSaleDetailDtos) result.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameText.setText(cacheSaleDetailDtos.smokeName);

        // A null smokeId shows amountJian followed by the 件 unit. Otherwise amountTiao and
        // amountHe each go through their own format string, total_strip and total_box, and the two
        // results are joined with no separator added here.
        if (cacheSaleDetailDtos.smokeId==null){
            holder.numText.setText(cacheSaleDetailDtos.amountJian+"件");
        }else{
            holder.numText.setText(String.format(mContext.getString(R.string.total_strip), cacheSaleDetailDtos.amountTiao)
                    + String.format(mContext.getString(R.string.total_box), cacheSaleDetailDtos.amountHe));
        }

        // The money uses the same element_text format string that the other adapters use for
        // prices.
        holder.priceText.setText(String.format(mContext.getString(R.string.element_text), cacheSaleDetailDtos.money));
    }

    public class ViewHolder {
        public LinearLayout itemsLayout;
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
    }
}
