/*
 * Lists tallied products, each row showing the product name and its quantity in 盒 and 条 units. The
 * list items must be SmokeEntity.Smokes, because bindView casts to that type whatever T is.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;

import java.util.List;

public class CaptureAccountingAdapter<T> extends BaseCommonAdapter<T> {

    private Context context;
    private List<T> result;

	public CaptureAccountingAdapter(Context context, List<T> array) {
		super(context, R.layout.capture_accountind_items_layout, array);
		this.result = array;
		this.context = context;
	}

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder holder = new ViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.name_text);
        holder.amountText = (TextView) view.findViewById(R.id.amount_text);
        return holder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        SmokeEntity.Smokes accounting = (SmokeEntity.Smokes)result.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nameText.setText(accounting.productName);
        // Each amount must parse as an integer, and only positive counts are shown. For example,
        // heAmount 2 and tiaoAmount 1 give 2盒1条, 2 and 0 give 2盒, and 0 and 1 give 1条. If both are
        // zero or less, the text is not set here and keeps what it held before.
        if (Integer.valueOf(accounting.heAmount) > 0 && Integer.valueOf(accounting.tiaoAmount) > 0) {
            viewHolder.amountText.setText(accounting.heAmount + "盒" + accounting.tiaoAmount + "条");
        } else if (Integer.valueOf(accounting.heAmount) > 0 && Integer.valueOf(accounting.tiaoAmount) <= 0) {
            viewHolder.amountText.setText(accounting.heAmount + "盒");
        } else if (Integer.valueOf(accounting.heAmount) <= 0 && Integer.valueOf(accounting.tiaoAmount) > 0) {
            viewHolder.amountText.setText(accounting.tiaoAmount + "条");
        }
    }

    class ViewHolder{
        public TextView nameText;
        public TextView amountText;
    }
}
