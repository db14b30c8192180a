/*
 * Binds coupon rows that hold InUse items. A row shows the creation time, the received and used
 * counts, the validity dates, the discount value and the spend threshold. Taps on the row, the
 * status view and the again view go to a CallBack set by the page. With no callback set, taps do
 * nothing.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.InUse;

import java.util.List;

public class OverdueAdapter extends BaseCommonAdapter {
	private Context mContext;
	private List list;

	/**
	 * Null until setCallBack is called. Each click handler checks it at tap time, so a callback
	 * set after binding still receives clicks.
	 */
	private CallBack mCallBack;

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public OverdueAdapter(Context context, int layoutId, List array) {

		super(context, layoutId, array);
		mContext = context;
		list = array;
	}

	@Override
	protected Object createViewHolder(View view, Object obj) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.layout = (RelativeLayout) view.findViewById(R.id.list_item_overdue_layout);
		mHolder.time = (TextView) view.findViewById(R.id.list_item_overdue_time);
		mHolder.status = (TextView) view.findViewById(R.id.list_item_overdue_status);
		mHolder.price = (TextView) view.findViewById(R.id.list_item_overdue_price);
		mHolder.state = (TextView) view.findViewById(R.id.list_item_overdue_price_state);
		mHolder.num1 = (TextView) view.findViewById(R.id.list_item_overdue_num1);
		mHolder.num2 = (TextView) view.findViewById(R.id.list_item_overdue_num2);
		mHolder.useDate = (TextView) view.findViewById(R.id.list_item_overdue_usedate);
		mHolder.again = (TextView) view.findViewById(R.id.list_item_overdue_again);
		return mHolder;
	}

	@Override
	protected void bindView(Object obj, int position, View view) {
		ViewHolder viewHolder = (ViewHolder) obj;
		final InUse inUse = (InUse) list.get(position);

        // The listener captures this row's InUse, so a recycled row reports the item it now shows.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.layoutOnclick(inUse);
				}
			}
		});

		viewHolder.time.setText(mContext.getString(R.string.list_item_inuse_time) + inUse.createTime);
		// The status view acts as the delete control and passes only the couponId.
		viewHolder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.delete(inUse.couponId);
				}
			}
		});

		// For example, signNum 30 and amount 100 show the label followed by 30/100.
		viewHolder.num1.setText(mContext.getString(R.string.list_item_inuse_num1) + inUse.signNum + "/" + inUse.amount);
		viewHolder.num2.setText(mContext.getString(R.string.list_item_inuse_num2) + inUse.useNum);
		viewHolder.useDate.setText(mContext.getString(R.string.list_item_inuse_usedate) + inUse.validStartDate + "—" + inUse.validEndDate);

		// decValue is parsed as a double and truncated; for example, 5.9 shows 5. A non-numeric
		// value throws NumberFormatException.
		viewHolder.price.setText(Double.valueOf(inUse.decValue).intValue() + "");
		// enoughValue is truncated the same way, then placed into the price-state format string.
		viewHolder.state.setText(String.format(mContext.getString(R.string.list_item_inuse_price_state), Double.valueOf(inUse.enoughValue).intValue() + ""));
		viewHolder.again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.againOnclick(inUse);
				}
			}
		});
	}

    class ViewHolder {
    	TextView time;
    	TextView num1;
    	TextView num2;
    	TextView useDate;
    	TextView price;
    	TextView state;
    	TextView status;
    	TextView again;
    	RelativeLayout layout;
    }

	/**
	 * Implemented by the page that holds the list: row tap, delete by coupon id, and the again
	 * action.
	 */
	public interface CallBack {
		void layoutOnclick(InUse inUse);

		void delete(String couponId);

		void againOnclick(InUse inUse);

	}
}
