/*
 * Shows the detail messages for one main id in a list that cannot be pulled to refresh, with a
 * footer that appears once rows are shown. onCreate sets up the list and footer and sends one
 * GETDETAILMSG request. A successful reply appends the rows to mlist and rebuilds the adapter from
 * that reply. showNoDataHint then picks either the empty hint or the footer from mlist's size.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MessageEventAdapter;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity;
import com.veltanex.nanyang.merchants.network.response.GetDetailMsgEntity.GetDetailMsg;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**详细消息
* @ClassName: MessageEventActivity 
*
*/
public class MessageEventActivity extends BaseRefreshListActivity{

	/**
	 * Intent extra key for the id; the same text is also the request parameter name.
	 */
	private static String MAINID = "mainId";

	private TextView mfooter;
	 /**
	  * Collects every row received. Only its size is used, to decide whether the empty hint is
	  * shown.
	  */
	 List<GetDetailMsg> mlist = new ArrayList<GetDetailMsg>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_event);
		setActionBarTitle(getString(R.string.message_mes_event));
		initPullRefreshListView();
		// Pull-to-refresh is off, so the list loads only once, from onCreate.
		setRefreshListMode(Mode.DISABLED);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_message_footer, null);
		mfooter = (TextView) view.findViewById(R.id.message_gold_day);
		// The footer is added before any adapter is set and stays hidden until rows are shown.
		listView.addFooterView(view);
		mfooter.setVisibility(View.GONE);
		requestNetWork();
	}
	private void requestNetWork(){
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("mainId",getIntent().getStringExtra(MAINID));
		requestHttpPost(ProtocolType.GETDETAILMSG, reqParams, GetDetailMsgEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object object) {
		super.onHttpSuccess(urlType, object);
		if (urlType == ProtocolType.GETDETAILMSG) {// 获取消息
			GetDetailMsgEntity entity = (GetDetailMsgEntity) object;
			if (entity.success == 1) {
				// Rows are applied, and errors reported, only while getActivity() is non-null.
				if (getActivity() != null) {
					mlist.addAll(entity.result);
					refreshList(entity.result);
				}
			} else {
				if (getActivity() != null) {
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
			}
		}
	}

	@Override
	protected void onHttpFailure(String urlType, String error) {
		super.onHttpFailure(urlType, error);
	}
	private void refreshList(List<GetDetailMsg> list) {
		showNoDataHint();
		MessageEventAdapter<GetDetailMsg> adapter = new MessageEventAdapter<GetDetailMsg>(getActivity(), list);
		listView.setAdapter(adapter);
	}
	private void showNoDataHint() {
		// Example: an empty result leaves mlist at size 0, which shows the list_no_data hint with
		// the footer still hidden. One or more rows hide the hint layout and show the footer.
		if (mlist != null && mlist.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
			mfooter.setVisibility(View.VISIBLE);
		}
	}
}
