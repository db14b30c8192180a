/*
 * Lists integral records, one row each showing the source, the amount with a "+" prefix and the
 * formatted creation time. Views are found once in createViewHolder and filled in bindView, the
 * hooks of BaseCommonAdapter. Elements must be
 * GetUserIntegralRecordEntity.GetUserIntegralRecord.IntegralRecord because bindView casts them,
 * and any empty field is written back into its item as "".
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetUserIntegralRecordEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

public class MessageGoldAdapter<T> extends BaseCommonAdapter<T> {

	private Context context;
	private List<T> mList;

	/**
	 * The supplied layout must contain the message_gold_type, message_gold_count and
	 * message_gold_time ids.
	 */
	public MessageGoldAdapter(Context context, int layoutId, List<T> mList) {
		super(context, layoutId, mList);
		this.mList=mList;
		this.context = context;
		
	}

	public MessageGoldAdapter(Context context, List<T> mList) {
		super(context, R.layout.message_gold_item_layout, mList);
		this.mList=mList;
		this.context = context;
	}

	@Override
	protected Object createViewHolder(View view,Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mType = (TextView) view.findViewById(R.id.message_gold_type);
		viewHolder.mCount = (TextView) view.findViewById(R.id.message_gold_count);
		viewHolder.mTime = (TextView) view.findViewById(R.id.message_gold_time);
		// Also stores the holder as the view's tag.
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder,int position,View view) {
		final GetUserIntegralRecordEntity.GetUserIntegralRecord.IntegralRecord mlist =  (com.veltanex.nanyang.merchants.network.response.GetUserIntegralRecordEntity.GetUserIntegralRecord.IntegralRecord) mList.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		// A null or empty source is replaced by "" in the item itself, not only in the view.
		if (TextUtils.isEmpty(mlist.getIntegralSource())) {
			mlist.setIntegralSource("");
		}
		viewHolder.mType.setText(mlist.getIntegralSource());
		// A missing time is shown as empty text; otherwise createTime must be numeric.
		if (TextUtils.isEmpty(mlist.getCreateTime())) {
			mlist.setCreateTime("");
			viewHolder.mTime.setText("");
		} else {
			viewHolder.mTime.setText(DateUtils.getDate1(Long.valueOf(mlist.getCreateTime())));
		}
		// An empty amount still gets the prefix, so the row shows just "+"; an amount of "50"
		// shows "+50".
		if (TextUtils.isEmpty(mlist.getIntegral())) {
			mlist.setIntegral("");
		}
		viewHolder.mCount.setText("+"+mlist.getIntegral());
		
	}
	
	class ViewHolder{
		public TextView mType;
		public TextView mCount;
		public TextView mTime;
	}
	
}
