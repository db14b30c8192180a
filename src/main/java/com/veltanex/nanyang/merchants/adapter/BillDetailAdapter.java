/*
 * Shows the line items of a bill, one row per CacheSaleMainDetailDto.CacheSaleDetailDtos, with the
 * smoke name, a quantity and a money amount formatted from string resources. The quantity format
 * depends on the item. When smokeId is null it shows amountJian through total_piece, and otherwise
 * it shows amountTiao and amountHe through total_strip and total_box. Every item in the list must
 * be of that detail type, because bindView casts each one to it.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDto;

import java.util.List;

/**
 * @describe 账单详情布局
 */

public class BillDetailAdapter<T> extends BaseCommonAdapter<T> {
    private List<T> result;
    private Context mContext;
    private String mDate;

    public BillDetailAdapter(Context context, int itemLayoutResId,
                             List<T> data) {
        super(context, itemLayoutResId, data);
    }

    /**
     * The constructor that stores the list and context bindView reads, and it fixes the row layout
     * to shipment_list_items.
     */
    public BillDetailAdapter(Context context, List<T> list) {
        super(context, R.layout.shipment_list_items, list);
        result = list;
        mContext = context;
    }

    @Override
    protected Object createViewHolder(View contentView, Object obj) {
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView) contentView.findViewById(R.id.name_text);
        holder.numText = (TextView) contentView.findViewById(R.id.num_text);
        holder.priceText = (TextView) contentView.findViewById(R.id.price_text);
        holder.itemsLayout = (LinearLayout) contentView
                .findViewById(R.id.items_layout);
        return holder;
    }

    @Override
    protected void bindView(Object obj, int position, View contentView) {
        CacheSaleMainDetailDto.CacheSaleDetailDtos cacheSaleDetailDtos = (CacheSaleMainDetailDto.CacheSaleDetailDtos) result
                .get(position);
        ViewHolder viewHolder = (ViewHolder) obj;
        viewHolder.nameText.setText(cacheSaleDetailDtos.smokeName);
        // A null smokeId is the only thing that selects the piece-count format. Any non-null id,
        // even an empty one, uses the strip and box format.
        if (cacheSaleDetailDtos.smokeId == null) {
            viewHolder.numText.setText(String.format(
                    mContext.getString(R.string.total_piece),
                    cacheSaleDetailDtos.amountJian));
        } else {
            // The two formatted strings are joined directly, so any spacing between the strip and
            // box parts must come from the resources.
            viewHolder.numText.setText(String.format(
                    mContext.getString(R.string.total_strip),
                    cacheSaleDetailDtos.amountTiao)
                    + String.format(
                    mContext.getString(R.string.total_box),
                    cacheSaleDetailDtos.amountHe)
            );
        }
        // The money is shown through the element_text format in both branches.
        viewHolder.priceText.setText(String.format(
                mContext.getString(R.string.element_text),
                cacheSaleDetailDtos.money));

    }

    public class ViewHolder {
        public TextView nameText;
        public TextView numText;
        public TextView priceText;
        public TextView timeText;
        public LinearLayout itemsLayout;
    }
}
