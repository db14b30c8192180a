/*
 * Turns each OrderCacheSaleMainDetail order into a row showing date, time, an order-type label,
 * type count with total price, and remark, using stock_list_items. createViewHolder caches the
 * row's views, and bindView fills them and attaches a click listener that packs the order's fields
 * into a Bundle for InstoreChangeActivity. The click handler uses the order captured at bind time,
 * so each row opens the order it currently shows.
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
import com.veltanex.nanyang.merchants.network.response.OrderCacheSaleMainDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists OrderCacheSaleMainDetail orders and opens the stock bill detail, InstoreChangeActivity, with
 * the order's fields when a row is tapped.
 */
public class StockOrdersAdapter<T> extends BaseCommonAdapter<T> {

    private Context mContext;
    private List<T> result;


    public StockOrdersAdapter(Context context, List<T> array) {
        super(context, R.layout.stock_list_items, array);
        result = array;
        mContext = context;
    }

    public StockOrdersAdapter(Context context, int resourceId, List<T> array) {
        super(context, resourceId, array);
    }

    @Override
    protected Object createViewHolder(View contentView, Object viewHolderclass) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.orderTotalNumText = (TextView) contentView.findViewById(R.id.order_total_num_text);
        viewHolder.priceText = (TextView) contentView.findViewById(R.id.price_text);
        viewHolder.rmText = (TextView) contentView.findViewById(R.id.rm_text);
        viewHolder.dateText = (TextView) contentView.findViewById(R.id.date_text);
        viewHolder.TimeText = (TextView) contentView.findViewById(R.id.time_text);

        viewHolder.itemLayout = (LinearLayout) contentView.findViewById(R.id.item_layout);
        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolderclass, final int position, View convertView) {
        final OrderCacheSaleMainDetail cacheSaleDetail = (OrderCacheSaleMainDetail) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        // createTime must contain a space between its date and time parts: the first piece goes to
        // dateText and the second to TimeText, and with no space date[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] date = cacheSaleDetail.createTime.split(" ");
        viewHolder.dateText.setText(date[0]);
        viewHolder.TimeText.setText(date[1]);
        // orderType must be non-null because equals is called on it; JJOD, NETOD and OTHEROD map
        // to string resources, BHOD to a fixed label, and any other code gets the same label as
        // OTHEROD.
        if (cacheSaleDetail.orderType.equals("JJOD")) {
            viewHolder.orderTotalNumText.setText(mContext.getString(R.string.jjdd_name));

        } else if (cacheSaleDetail.orderType.equals("NETOD")) {
            viewHolder.orderTotalNumText.setText(mContext.getString(R.string.netdd_name));
        } else if (cacheSaleDetail.orderType.equals("OTHEROD")) {
            viewHolder.orderTotalNumText.setText(mContext.getString(R.string.otherdd_name));
        } else if (cacheSaleDetail.orderType.equals("BHOD")) {
            viewHolder.orderTotalNumText.setText("紧急补货");
        } else {//兼容类型
            viewHolder.orderTotalNumText.setText(mContext.getString(R.string.otherdd_name));
        }

        // The two formatted pieces are joined with no separator: the type_count template filled
        // with typeCount, then the element_text template filled with zPrice.
        viewHolder.priceText.setText(String.format(mContext.getString(R.string.type_count), cacheSaleDetail.typeCount) + String.format(mContext.getString(R.string.element_text), cacheSaleDetail.zPrice));
        // A null or empty remark still sets the remarks label alone, so a reused row never keeps
        // the previous order's remark.
        if (cacheSaleDetail.remark != null && !TextUtils.isEmpty(cacheSaleDetail.remark)) {
            viewHolder.rmText.setText(mContext.getString(R.string.remarks) + cacheSaleDetail.remark);
        } else {
            viewHolder.rmText.setText("" + mContext.getString(R.string.remarks));
        }
        // A new listener is set on every bind, replacing the one left from the row's earlier
        // order.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InstoreChangeActivity.class);
                Bundle bundle = new Bundle();
                // These extras are looked up by these exact key strings, so renaming a key means
                // changing it wherever the extras are read.
                bundle.putString("order_type", cacheSaleDetail.orderType);
                bundle.putString("main_id", cacheSaleDetail.mainId);
                bundle.putString("amountTiao", cacheSaleDetail.amountTiao);//总条数
                bundle.putString("remark", cacheSaleDetail.remark);//备注
                bundle.putString("typeCount", cacheSaleDetail.typeCount);//品种
                bundle.putString("creat_time", cacheSaleDetail.createTime);//创建时间
                bundle.putString("zPrice", cacheSaleDetail.zPrice);//总价
                // orderInStoreDetailDtos must actually be an ArrayList whose elements are
                // Parcelable, otherwise the cast or the later parceling of the Bundle fails.
                bundle.putParcelableArrayList("detail_list", (ArrayList) cacheSaleDetail.orderInStoreDetailDtos);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }


    public class ViewHolder {
        private TextView orderTotalNumText, priceText, rmText;
        private LinearLayout itemLayout;
        private TextView dateText;
        private TextView TimeText;

    }
}
