/*
 * Lists spike-record orders. Each row shows the order time, a status label, an optional cancel
 * reason and a grid of the order's goods. The status comes from the adapter's single orderStatus
 * rather than from the record, so every row of one adapter gets the same label. Tapping a row
 * opens GeneralSubActivity hosting SeckillOrdersFragment with that order's id.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.SeckillOrdersFragment;
import com.veltanex.nanyang.merchants.network.response.SpikeRecordEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.ProductShowGridView;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.List;

public class SpikeRecordAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * Same list passed to the base adapter; every element must be a SpikeRecordEntity.SpikeRecord.
     */
    public List<T> result;
    private Context mContext;
    /**
     * Fixed at construction and compared with four status codes in bindView.
     */
    private String orderStatus;
    /**
     * Overwritten by each bind, so it refers only to the child adapter of the most recently bound
     * row.
     */
    private ProductChildAdapter adapter;

    public SpikeRecordAdapter(Context context, List<T> result, String orderStatus) {
        super(context, R.layout.spike_record_items, result);
        this.result = result;
        this.mContext = context;
        this.orderStatus = orderStatus;
    }

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.reasonText = (TextView) view.findViewById(R.id.reason_text);
        viewHolder.typeText = (TextView) view.findViewById(R.id.order_type_text);
        viewHolder.orderDateText = (TextView) view.findViewById(R.id.order_date_text);
        viewHolder.bottomView = (TextView) view.findViewById(R.id.bottom_view);
        viewHolder.layout = (LinearLayout) view.findViewById(R.id.itme_layout);
        viewHolder.productShowGridView = (ProductShowGridView) view.findViewById(R.id.product_grid);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View convertView) {
        final SpikeRecordEntity.SpikeRecord shipment = (SpikeRecordEntity.SpikeRecord) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // orderTime must be a decimal integer string, because Long.valueOf throws otherwise;
        // DateUtils.getDateTime does the formatting.
        viewHolder.orderDateText.setText(DateUtils.getDateTime(Long.valueOf(shipment.orderTime)));
        // Only the first code shows the bottom view and the cancel reason. A status matching none
        // of the four codes leaves the label and visibilities as they were last set on this view.
        if (TextUtils.equals("YQX", orderStatus)) {
            viewHolder.bottomView.setVisibility(View.VISIBLE);
            viewHolder.reasonText.setVisibility(View.VISIBLE);
            viewHolder.typeText.setText("已取消");
            if (TextUtils.isEmpty(shipment.cancelReason)) {
                // With no cancel reason, only the prefix string is shown.
                viewHolder.reasonText.setText("" + mContext.getString(R.string.fragment_seckill_order_bqxyy_));
            } else {
                viewHolder.reasonText.setText(mContext.getString(R.string.fragment_seckill_order_bqxyy_) + shipment.cancelReason);
            }

        } else if (TextUtils.equals("DCL", orderStatus)) {
            viewHolder.bottomView.setVisibility(View.GONE);
            viewHolder.typeText.setText("待处理");
            viewHolder.reasonText.setVisibility(View.GONE);
        } else if (TextUtils.equals("DJH", orderStatus)) {
            viewHolder.bottomView.setVisibility(View.GONE);
            viewHolder.typeText.setText("待进货");
            viewHolder.reasonText.setVisibility(View.GONE);
        } else if (TextUtils.equals("YWC", orderStatus)) {
            viewHolder.bottomView.setVisibility(View.GONE);
            viewHolder.typeText.setText("已完成");
            viewHolder.reasonText.setVisibility(View.GONE);
        }

        // The Context must be an Activity for the cast in UiUtils.startActivity; the fragment
        // class, order id and title travel in the key_class, id and key_title extras.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_class", SeckillOrdersFragment.class.getName());
                intent.putExtra("id", shipment.orderId);
                intent.putExtra("key_title", mContext.getResources().getString(R.string.fragment_bhjl_order_detail));
                UiUtils.startActivity(((Activity) mContext), intent);
            }
        });
        // A fresh ProductChildAdapter over this record's goodsList is set on each bind, so a
        // recycled grid shows the goods of the order it currently displays.
        adapter = new ProductChildAdapter(mContext, shipment.goodsList);
        viewHolder.productShowGridView.setAdapter(adapter);
        // The grid's own click, enabled and pressed states are switched off; the open-detail
        // action is attached to layout instead.
        viewHolder.productShowGridView.setClickable(false);
        viewHolder.productShowGridView.setEnabled(false);
        viewHolder.productShowGridView.setPressed(false);
    }

    public class ViewHolder {
        public TextView typeText;
        public TextView orderDateText;
        public TextView bottomView;
        public TextView reasonText;
        public LinearLayout layout;
        public ProductShowGridView productShowGridView;
    }

}
