/*
 * Lists detail messages with a description and a formatted creation time in
 * message_system_item_layout rows, using the createViewHolder and bindView hooks of
 * BaseCommonAdapter. Elements must be GetDetailMsgEntity.GetDetailMsg because bindView casts them,
 * and a null or empty description or time is written back into the item as "".
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

public class MessageSystemAdapter<T> extends BaseCommonAdapter<T> {

	private Context context;
	private List<T> mList;

	/**
	 * The supplied layout must contain the message_system_info and message_system_time ids.
	 */
	public MessageSystemAdapter(Context context, int layoutId, List<T> mList) {
		super(context, layoutId, mList);
		this.mList=mList;
		this.context = context;
		
	}

	public MessageSystemAdapter(Context context, List<T> mList) {
		super(context, R.layout.message_system_item_layout, mList);
		this.mList=mList;
		this.context = context;
	}

	@Override
	protected Object createViewHolder(View view,Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mInfo = (TextView) view.findViewById(R.id.message_system_info);
		viewHolder.mTime = (TextView) view.findViewById(R.id.message_system_time);
		// Also stores the holder as the view's tag.
		view.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder,int position,View view) {
		final GetDetailMsgEntity.GetDetailMsg mlist =  (com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity.GetDetailMsg) mList.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		// The item itself is changed, so later readers of the list also see "" where the
		// description was null.
		if (TextUtils.isEmpty(mlist.getNoticeDesc())) {
			mlist.setNoticeDesc("");
		}
		viewHolder.mInfo.setText(mlist.getNoticeDesc());
		// An empty time becomes "" and is shown blank; otherwise
		// createTime must be numeric for the row to bind.
		if (TextUtils.isEmpty(mlist.getCreateTime())) {
			mlist.setCreateTime("");
			viewHolder.mTime.setText("");
		} else {
			viewHolder.mTime.setText(DateUtils.getDate1(Long.valueOf(mlist.getCreateTime())));
		}
		
	}
	
	class ViewHolder{
		public TextView mInfo;
		public TextView mTime;
	}
	
}
