/*
 * Lists CacheInstoreDetailDtos records as rows and opens InstoreChangeActivity for the tapped
 * record. The two-argument constructor stores the list and context that bindView depends on.
 * createViewHolder resolves the row views. bindView fills them from the record at the given
 * position, and a tap passes the record's fields and its detail list in a Bundle.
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
import com.veltanex.nanyang.merchants.activity.InstoreChangeActivity;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtos;

import java.util.ArrayList;
import java.util.List;

/**
 * 代录入页面list
 *
 */

public class GetReInstoreAdapter<T> extends BaseCommonAdapter<T> {
    private Context mContext;
    private List<T> result;

    public GetReInstoreAdapter(Context context, int layoutRes, List<T> dataList) {
        super(context, layoutRes, dataList);

    }


    public GetReInstoreAdapter(Context context, List<T> dataList) {
        super(context, R.layout.stock_list_items, dataList);
        this.result = dataList;
        mContext = context;

    }


    @Override
    protected void bindView(Object holder, int position, View itemView) {

        // Every element of the list must be a CacheInstoreDetailDtos; any other type fails with
        // ClassCastException when its row is bound.
        final CacheInstoreDetailDtos cacheSaleDetail = (CacheInstoreDetailDtos) result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // createTime must contain a space between date and time. Without one, split returns a
        // single element and split[1] throws ArrayIndexOutOfBoundsException.
        String[] split = cacheSaleDetail.createTime.split(" ");
        viewHolder.dateText.setText(split[0]);
        viewHolder.TimeText.setText(split[1]);
        // Unlike the net-order list, the first line shows only the kind count and the price line
        // shows only the price, each through its own format resource.
        viewHolder.orderTotalNumText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleDetail.typeCount));
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.element_text), cacheSaleDetail.zPrice));
        // A null or empty remark leaves just the remarks label.
        if (cacheSaleDetail.remark != null && !TextUtils.isEmpty(cacheSaleDetail.remark)) {
            viewHolder.rmText.setText(mContext.getString(R.string.remarks) + cacheSaleDetail.remark);
        } else {
            viewHolder.rmText.setText("" + mContext.getString(R.string.remarks));
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InstoreChangeActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same keys as the net-order list, with creat_time carrying createTime,
                // but adds no net_id extra.
                bundle.putString("order_type",cacheSaleDetail.orderType);
                bundle.putString("main_id", cacheSaleDetail.mainId);
                bundle.putString("amountTiao", cacheSaleDetail.amountTiao);
                bundle.putString("remark", cacheSaleDetail.remark);
                bundle.putString("typeCount", cacheSaleDetail.typeCount);
                bundle.putString("creat_time", cacheSaleDetail.createTime);
                bundle.putString("zPrice", cacheSaleDetail.zPrice);
                // orderInStoreDetailDtos must be an ArrayList at runtime, or this cast throws
                // ClassCastException on tap.
                bundle.putParcelableArrayList("detail_list", (ArrayList) cacheSaleDetail.orderInStoreDetailDtos);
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
