/*
 * Fills message_list_item rows for the main message list, choosing an icon from each entry's
 * notice type, a red marker from its mark and a relative time from its date. Views are found in
 * createViewHolder and filled in bindView, the two hooks this class overrides from
 * BaseCommonAdapter. Although the adapter is generic in T, list elements must be
 * GetMainMsgEntity.GetMainMsg because bindView casts them.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetMainMsgEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.List;

public class MessageAdapter<T> extends BaseCommonAdapter<T> {

	private Context context;
	private CallBack mCallBack;
	/**
	 * The same list handed to the superclass; bindView reads elements from it by position.
	 */
	private List<T> mMessageList;


	public MessageAdapter(Context context, List<T> array) {
		super(context, R.layout.message_list_item, array);
		this.context = context;
		this.mMessageList = array;

	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder holder = new ViewHolder();
		holder.messageName = (TextView) view.findViewById(R.id.message_name);
		holder.messageContent = (TextView) view.findViewById(R.id.message_content);
		holder.messageTime = (TextView) view.findViewById(R.id.message_time);
		holder.deleteTv = (TextView) view.findViewById(R.id.delete_action);
		holder.messageImg = (TextView) view.findViewById(R.id.message_img);
		holder.messageRed = (TextView) view.findViewById(R.id.message_red);
		return holder;
	}

	@Override
	protected void bindView(Object holder, int position, View view) {
		GetMainMsgEntity.GetMainMsg mGetMainMsg =  (GetMainMsgEntity.GetMainMsg) mMessageList.get(position);
		ViewHolder viewHolder = (ViewHolder)holder;
		// getNoticeType must be non-null; four codes map to icons, and any other type leaves the
		// background as it was.
		if (mGetMainMsg.getNoticeType().equals("JBDZ")) {
			viewHolder.messageImg.setBackgroundResource(R.drawable.messagegold);
		}else if (mGetMainMsg.getNoticeType().equals("MRJZ")) {
			viewHolder.messageImg.setBackgroundResource(R.drawable.messagekeep);
		}else if (mGetMainMsg.getNoticeType().equals("HDMSG")) {
			viewHolder.messageImg.setBackgroundResource(R.drawable.messageevent);
		}else if (mGetMainMsg.getNoticeType().equals("SYSTEM")) {
			viewHolder.messageImg.setBackgroundResource(R.drawable.messagesystem);
		}

		// The red marker shows only when mark is exactly "0"; an empty mark or any other value
		// hides it.
		if (TextUtils.isEmpty(mGetMainMsg.getMark())) {
			viewHolder.messageRed.setVisibility(View.GONE);
		}else if (TextUtils.equals(mGetMainMsg.getMark(), "0")) {
			viewHolder.messageRed.setVisibility(View.VISIBLE);
		}else {
			viewHolder.messageRed.setVisibility(View.GONE);
		}
		viewHolder.messageName.setText(mGetMainMsg.getNoticeName());
		viewHolder.messageContent.setText(mGetMainMsg.getNoticeDesc());
		if (TextUtils.isEmpty(mGetMainMsg.getNdate())) {
			viewHolder.messageTime.setText("");
		}else {
			// ndate holds seconds and is scaled to milliseconds, so "1600000000" becomes
			// 1600000000000; a non-numeric value makes Long.valueOf throw NumberFormatException.
			String date = DateUtils.formatDynamicDate(context, Long.valueOf(mGetMainMsg.getNdate()) * 1000L);
			viewHolder.messageTime.setText(date);
		}
		
	}
	
	public class ViewHolder {
		public TextView messageImg;
		public TextView messageName;
		public TextView messageContent;
		public TextView messageTime;
		public TextView messageRed;
		public TextView deleteTv;
	}

	public interface CallBack {
		void deleteItem(int position, List<GetMainMsgEntity.GetMainMsg> getMainMsgList, String messageId);
	}

	
}
