/*
 * Shows one row per network order and opens NetOrderListDetailActivity for the tapped row. The
 * two-argument constructor stores the list and context that bindView reads. createViewHolder looks
 * up the row views. bindView fills them from the GetNetOrderList at the given position and
 * attaches a tap handler that copies the order's fields into Intent extras.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.NetOrderListDetailActivity;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList;

import java.util.ArrayList;
import java.util.List;

/**
 * 日进单条目列表
 *
 */

public class GetNetOrderListAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private List<T> result;

    public GetNetOrderListAdapter(Context context, int layoutRes, List<T> dataList) {
        super(context, layoutRes, dataList);

    }


    public GetNetOrderListAdapter(Context context, List<T> dataList) {
        super(context, R.layout.stock_list_items, dataList);
        // bindView casts each element of this list to GetNetOrderList, so an element of any other
        // type fails with ClassCastException when its row is bound.
        this.result = dataList;
        mContext = context;

    }


    @Override
    protected void bindView(Object holder, int position, View itemView) {

        final GetNetOrderList cacheSaleDetail = (GetNetOrderList) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // orderDate must hold a date and a time separated by a space: "D T" splits into ["D","T"],
        // so D goes to dateText and T to TimeText. A value with no space gives a one-element
        // array, and split[1] then throws ArrayIndexOutOfBoundsException.
        String[] split = cacheSaleDetail.orderDate.split(" ");
        viewHolder.dateText.setText(split[0]);
        viewHolder.TimeText.setText(split[1]);
        // Maps the type code to the label shown after "订单来源：". JJOD, NETOD and OTHEROD use string
        // resources, BHOD uses a fixed label, and any other code shows the all-orders label. A
        // null orderType throws NullPointerException at the first equals.
        if(cacheSaleDetail.orderType.equals("JJOD")){
            viewHolder.orderTotalNumText.setText("订单来源："+mContext.getString(R.string.jjdd_name));
        }else if(cacheSaleDetail.orderType.equals("NETOD")){
            viewHolder.orderTotalNumText.setText("订单来源："+mContext.getString(R.string.netdd_name));
        }else if(cacheSaleDetail.orderType.equals("OTHEROD")){
            viewHolder.orderTotalNumText.setText("订单来源："+mContext.getString(R.string.otherdd_name));
        }else if(cacheSaleDetail.orderType.equals("BHOD")){
            viewHolder.orderTotalNumText.setText("订单来源："+"紧急补货订单");
        }else {
            viewHolder.orderTotalNumText.setText("订单来源："+"全部订单");
        }

        // Joins three format resources into one line: the kind count, the total strips, then a
        // comma and the price. Each is filled by String.format with its string field.
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleDetail.typeCount)
                + String.format(mContext.getString(R.string.total_strip), cacheSaleDetail.amountTiao)
                +","+String.format(mContext.getString(R.string.element_text), cacheSaleDetail.zPrice));
        // A null or empty remark shows only the remarks label.
        if (cacheSaleDetail.remark != null && !TextUtils.isEmpty(cacheSaleDetail.remark)) {
            viewHolder.rmText.setText(mContext.getString(R.string.remarks) + cacheSaleDetail.remark);
        } else {
            viewHolder.rmText.setText("" + mContext.getString(R.string.remarks));
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NetOrderListDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_type",cacheSaleDetail.orderType);
                bundle.putString("main_id", cacheSaleDetail.mainId);
                bundle.putString("amountTiao", cacheSaleDetail.amountTiao);
                bundle.putString("remark", cacheSaleDetail.remark);
                bundle.putString("typeCount", cacheSaleDetail.typeCount);
                bundle.putString("creat_time", cacheSaleDetail.orderDate);
                bundle.putString("zPrice", cacheSaleDetail.zPrice);
                // The raw ArrayList cast works only if the detail list is an ArrayList at runtime;
                // any other List implementation throws ClassCastException when the row is tapped.
                bundle.putParcelableArrayList("detail_list", (ArrayList) cacheSaleDetail.tallyNetInStoreDetailDtos);
                intent.putExtras(bundle);
                // net_id is put on the Intent directly rather than into the Bundle. Because
                // putExtras copies the Bundle into the same Intent, all of these arrive as extras
                // of one Intent.
                intent.putExtra("net_id",cacheSaleDetail.orderId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected Object createViewHolder(View itemView, Object realContentView) {
        // Resolves the row views by id. bindView later casts its holder argument back to this
        // ViewHolder.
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
