/*
 * Loads the records of one message group once, with pull-to-refresh turned off, and lists them; an
 * empty list also shows the no-data hint. The group id is read from the MAINID extra and sent as
 * the mainId parameter.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MessageGoldAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.GetUserIntegralRecordEntity;
import com.veltanex.nanyang.merchants.network.response.GetUserIntegralRecordEntity.GetUserIntegralRecord.IntegralRecord;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币到账: the gold credited to the user (MessageCenterFragment, noticeType "JBDZ"). MAINID is the
 * Intent extra of every message list, the group's id; it is also the request parameter's name.
 */
public class MessageGoldActivity extends BaseRefreshListActivity {

	public static String MAINID = "mainId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.message_mes_gold));
		setRefreshListMode(Mode.DISABLED);
		Map<String, String> reqParams = new HashMap<String, String>();
		// The key is the literal "mainId", equal to MAINID's value, and a missing extra puts null
		// into the parameters.
		reqParams.put("mainId", getIntent().getStringExtra(MAINID));
		requestHttpPost(ProtocolType.GETDETAILMSG, reqParams, GetUserIntegralRecordEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object object) {
		super.onHttpSuccess(urlType, object);
		// super.onHttpSuccess has already run for every response, and only the detail request is
		// handled here.
		if (urlType == ProtocolType.GETDETAILMSG) {
			GetUserIntegralRecordEntity entity = (GetUserIntegralRecordEntity) object;
			if (entity.success == 1) {
				List<IntegralRecord> list = entity.result.integralRecords;
				if (list.size() <= 0) {
					showNoDatasHint(getString(R.string.list_no_data));
				} else {
					setNoDatasLayoutVisibility(View.GONE);
				}
				// The adapter is set for an empty list too, alongside the hint.
				listView.setAdapter(new MessageGoldAdapter<IntegralRecord>(getActivity(), list));
			} else {
				// If the success code is not 1, the server's message goes to updateAndLogin and
				// the list is left without an adapter.
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}
}
