/*
 * Loads one message group's details with a single GETDETAILMSG post keyed by the group id, then
 * lists them with whatever adapter the class supplies. onCreate sends the request and shows
 * progress, and onHttpSuccess fills the list. titleId and adapter are the two hooks
 * MessageSystemActivity overrides, so a subclass changes only the title and the row layout.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MessageKeepAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity.GetDetailMsg;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日记账: the bookkeeping reminders (MessageCenterFragment, noticeType "MRJZ"; extra
 * MessageGoldActivity.MAINID is the group's id). MessageSystemActivity is the same list with its
 * own title and rows.
 */
public class MessageKeepActivity extends BaseRefreshListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(titleId()));
		// Pull-to-refresh is off because the only request is the one sent from onCreate.
		setRefreshListMode(Mode.DISABLED);
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("mainId", getIntent().getStringExtra(MessageGoldActivity.MAINID));
		requestHttpPost(ProtocolType.GETDETAILMSG, reqParams, GetDetailMsgEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object object) {
		super.onHttpSuccess(urlType, object);
		if (urlType == ProtocolType.GETDETAILMSG) {
			GetDetailMsgEntity entity = (GetDetailMsgEntity) object;
			// Only a success of 1 fills the list; any other value goes to UiUtils.updateAndLogin
			// together with the server's message.
			if (entity.success == 1) {
				List<GetDetailMsg> list = entity.result;
				// An empty result shows the no-data hint, and a non-empty one hides that layout.
				if (list.size() <= 0) {
					showNoDatasHint(getString(R.string.list_no_data));
				} else {
					setNoDatasLayoutVisibility(View.GONE);
				}
				listView.setAdapter(adapter(list));
			} else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	/**
	 * This is called during onCreate, so an override must not rely on fields that are set later.
	 */
	protected int titleId() {
		return R.string.message_mes_keep;
	}

	protected ListAdapter adapter(List<GetDetailMsg> list) {
		return new MessageKeepAdapter<GetDetailMsg>(getActivity(), list);
	}
}
