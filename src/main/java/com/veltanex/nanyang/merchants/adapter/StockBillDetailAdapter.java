/*
 * Lists the detail lines of a cached sale order, OrderCacheSaleMainDetail.CacheSaleDetailDtos,
 * each with product name, quantity and money, in the shipment_list_items layout. createViewHolder
 * caches the row's views in a ViewHolder, and bindView fills them from the item at the position.
 * Unlike the price in StockAdapter, money goes through PriceTool.format before it is placed in the
 * element_text template.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.OrderCacheSaleMainDetail;
import com.veltanex.nanyang.merchants.tools.PriceTool;

import java.util.List;

public class StockBillDetailAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;
    private String mDate;

    public StockBillDetailAdapter(Context context, List<T> array) {
        super(context, R.layout.shipment_list_items, array);
        result = array;
        mContext = context;
    }

    public StockBillDetailAdapter(Context context, int resourceId, List<T> array) {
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
        // Every item must be a CacheSaleDetailDtos; any other element type makes this cast throw
        // ClassCastException.
        OrderCacheSaleMainDetail.CacheSaleDetailDtos cacheSaleDetailDtos = (OrderCacheSaleMainDetail.CacheSaleDetailDtos) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        viewHolder.nameText.setText(cacheSaleDetailDtos.smokeName);
        // A smokeId that is empty or the text "null" is treated as missing, and the count is then
        // shown as the amount plus 件 instead of through the total_strip template.
        if (!TextUtils.isEmpty(cacheSaleDetailDtos.smokeId) && !"null".equals(cacheSaleDetailDtos.smokeId)) {
            viewHolder.numText.setText(String.format(mContext.getString(R.string.total_strip), cacheSaleDetailDtos.amount));
        } else {
            viewHolder.numText.setText(cacheSaleDetailDtos.amount+"件");
        }
        // The money value is passed through PriceTool.format first, and that result is what fills
        // the element_text template.
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text), PriceTool.format(cacheSaleDetailDtos.money)));
    }


    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
        public LinearLayout itemsLayout;
    }
}
