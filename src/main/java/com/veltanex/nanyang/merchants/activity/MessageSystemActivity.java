package com.veltanex.nanyang.merchants.activity;

import android.widget.ListAdapter;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MessageSystemAdapter;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity.GetDetailMsg;

import java.util.List;

/**
 * 系统消息: the messages of the system group (MessageCenterFragment, noticeType "SYSTEM"; extra
 * MessageGoldActivity.MAINID is the group's id), listed as MessageKeepActivity lists its own.
 */
public class MessageSystemActivity extends MessageKeepActivity {

	/**
	 * Only the title and the row adapter differ. The request and the reply handling are
	 * MessageKeepActivity's.
	 */
	@Override
	protected int titleId() {
		return R.string.message_mes_system;
	}

	@Override
	protected ListAdapter adapter(List<GetDetailMsg> list) {
		// Rows are drawn by MessageSystemAdapter instead of MessageKeepAdapter.
		return new MessageSystemAdapter<GetDetailMsg>(getActivity(), list);
	}
}
