/*
 * Lists CacheSaleMainDetail records using the shipment_order_items layout and opens
 * ShippedBillDetailActivity for the tapped record. The two-argument constructor stores the list
 * and context. createViewHolder resolves the row views. bindView fills them from the record at the
 * given position and attaches the tap handler that bundles the record's fields.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.ShippedBillDetailActivity;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 代录入页面list
 *
 */

public class GetReTallyAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private List<T> result;

    public GetReTallyAdapter(Context context, int layoutRes, List<T> dataList) {
        super(context, layoutRes, dataList);

    }


    public GetReTallyAdapter(Context context, List<T> dataList) {
        super(context, R.layout.shipment_order_items, dataList);
        this.result = dataList;
        mContext = context;

    }


    @Override
    protected void bindView(Object holder, int position, View itemView) {

        // Every element must be a CacheSaleMainDetail, otherwise the cast throws
        // ClassCastException at bind time.
        final CacheSaleMainDetail cacheSaleDetail = (CacheSaleMainDetail) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // createTime is split on a space into date and time parts. A value without a space makes
        // split[1] throw ArrayIndexOutOfBoundsException.
        String[] split = cacheSaleDetail.createTime.split(" ");
        viewHolder.dateText.setText(split[0]);
        viewHolder.TimeText.setText(split[1]);
        viewHolder.orderTotalNumText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleDetail.typeCount));
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text), cacheSaleDetail.zPrice));
        // The remark is appended without a null or empty check, so string concatenation puts
        // "null" after the label when remark is null.
        viewHolder.rmText.setText(mContext.getString(R.string.remarks) + cacheSaleDetail.remark);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShippedBillDetailActivity.class);
                Bundle bundle = new Bundle();
                // This Bundle adds amountHe to the keys shared with the other order lists and has
                // no order_type entry.
                bundle.putString("amountHe", cacheSaleDetail.amountHe);
                bundle.putString("amountTiao", cacheSaleDetail.amountTiao);
                bundle.putString("remark", cacheSaleDetail.remark);
                bundle.putString("typeCount", cacheSaleDetail.typeCount);
                bundle.putString("zPrice", cacheSaleDetail.zPrice);
                bundle.putString("creat_time", cacheSaleDetail.createTime);
                bundle.putString("main_id", cacheSaleDetail.mainId);
                // cacheSaleDetailDtos must be an ArrayList at runtime, or this cast throws
                // ClassCastException on tap.
                bundle.putParcelableArrayList("detail_list", (ArrayList) cacheSaleDetail.cacheSaleDetailDtos);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected Object createViewHolder(View itemView, Object realContentView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.orderTotalNumText = (TextView) itemView.findViewById(R.id.order_total_num_text);
        viewHolder.priceText = (TextView) itemView.findViewById(R.id.price_text);
        viewHolder.rmText = (TextView) itemView.findViewById(R.id.rm_text);
        viewHolder.dateText = (TextView) itemView.findViewById(R.id.date_text);
        viewHolder.TimeText = (TextView) itemView.findViewById(R.id.time_text);
        viewHolder.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);

        return viewHolder;
    }

    public class ViewHolder {

        private TextView orderTotalNumText;
        private TextView priceText;
        private TextView rmText;
        private TextView dateText;
        private TextView TimeText;
        private LinearLayout itemLayout;
    }
}
