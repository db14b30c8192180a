/*
 * Lists shipment orders, one row each with creation date and time, type count, total price and
 * remark. bindView casts each element to CacheSaleMainDetailDto and splits createTime into its
 * date and time parts. Tapping a row packs the order's fields and its detail list into a Bundle
 * under fixed keys and starts ShipmentBillDetailActivity with it. Only the two-argument
 * constructor stores the list and context that bindView and the click handler use.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.ShipmentBillDetailActivity;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetailDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的出货单Adapter
 */

public class ShipmentOrderAdapter<T> extends BaseCommonAdapter<T> {

    private List<T> result;
    private Context mContext;


    public ShipmentOrderAdapter(Context context, int itemLayoutRes, List<T> datas) {
        super(context, itemLayoutRes, datas);
    }

    public ShipmentOrderAdapter(Context context, List<T> datas) {
        super(context, R.layout.shipment_order_items, datas);
        result = datas;
        mContext = context;
    }

    @Override
    protected Object createViewHolder(View convertView,Object object) {
        ShipmentOrderAdapter<T>.ViewHolder holder = new ViewHolder();
        holder.orderTotalNumText = (TextView) convertView.findViewById(R.id.order_total_num_text);
        holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
        holder.rmText = (TextView) convertView.findViewById(R.id.rm_text);
        holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
        holder.TimeText = (TextView) convertView.findViewById(R.id.time_text);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        return holder;
    }

    @Override
    protected void bindView(Object viewHolder, int position, View convertView) {
        final CacheSaleMainDetailDto cacheSaleDetail = (CacheSaleMainDetailDto) result.get(position);
        ShipmentOrderAdapter<T>.ViewHolder holder = (ViewHolder) viewHolder;
        // Splitting on a space puts the text before the first space in date[0] and the next part
        // in date[1]. createTime must therefore contain a space, or reading date[1] throws.
        String[] date = cacheSaleDetail.createTime.split(" ");
        holder.dateText.setText(date[0]);
        holder.TimeText.setText(date[1]);
        holder.orderTotalNumText.setText(String.format(mContext.getString(R.string.type_count2), cacheSaleDetail.typeCount));
        holder.priceText.setText(String.format(mContext.getString(R.string.element_text), cacheSaleDetail.zPrice));
        // The remark is joined to the remarks label by string concatenation, so a null remark
        // appears as the text "null".
        holder.rmText.setText(mContext.getString(R.string.remarks) + cacheSaleDetail.remark);
        // The listener captures this row's cacheSaleDetail, so a recycled row view opens the order
        // it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShipmentBillDetailActivity.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("amountHe", cacheSaleDetail.amountHe);
                bundleSimple.putString("amountTiao", cacheSaleDetail.amountTiao);
                bundleSimple.putString("remark", cacheSaleDetail.remark);
                bundleSimple.putString("typeCount", cacheSaleDetail.typeCount);
                bundleSimple.putString("zPrice", cacheSaleDetail.zPrice);
                bundleSimple.putString("creat_time", cacheSaleDetail.createTime);
                bundleSimple.putString("main_id", cacheSaleDetail.mainId);
                // The cast requires cacheSaleDetailDtos to be an ArrayList at runtime, and
                // putParcelableArrayList requires its elements to be Parcelable.
                bundleSimple.putParcelableArrayList("detail_list", (ArrayList) cacheSaleDetail.cacheSaleDetailDtos);
                intent.putExtras(bundleSimple);
                // The context given to the constructor starts the activity, so it must be able to
                // do so.
                mContext.startActivity(intent);
            }
        });

    }


    public class ViewHolder  {
        private TextView orderTotalNumText;//订单所有
        private TextView priceText;
        private TextView rmText;
        private TextView dateText;//日期
        private TextView TimeText;//时间
        private LinearLayout itemLayout;
    }
}
