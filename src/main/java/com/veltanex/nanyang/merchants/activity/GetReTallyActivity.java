/*
 * Shows the tally list fetched from GET_RE_TALLY for the creation time in the CREATE_TIME extra,
 * without pull-to-refresh. One request goes out in onCreate and another whenever EventBus delivers
 * RE_TALLY_REFRESH or "refresh_detail". A successful reply replaces the list and rebuilds the
 * adapter, while a failure only updates the no-data hint. EventBus registration spans onCreate to
 * onDestroy.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.GetReTallyAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CacheSaleMainDetail;
import com.veltanex.nanyang.merchants.network.response.GetReTallyEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 再生单列表
 * 
 */
public class GetReTallyActivity extends BaseRefreshListActivity {

	// 创建时间的key
	public static final String CREATE_TIME = "create_time";
	// 刷新列表的广播
	public static final String RE_TALLY_REFRESH = "re_t_refresh";
	/**
	 * Read before the first request in onCreate, so that request carries it.
	 */
	private String createTime; // 生成时间

	private List<CacheSaleMainDetail> cacheSaleMainDetailsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// 设置Action Bar 标题
		setActionBarTitle(getString(R.string.shipped_bill));
		
		// 设置list不需要下拉刷新
		setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
		createTime = getIntent().getStringExtra(CREATE_TIME);// 接收生成时间

		// Loads once at creation rather than on each resume; later reloads come only from the
		// events below.
		requestList(true);
	}

	/** 此为再生单接口 */
	private void requestList(boolean progress) {
		// 创建存放参数的map
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("createTime", createTime);
		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.GET_RE_TALLY, requestParams,
				GetReTallyEntity.class);
		// 显示progress弹框
		setProgressShown(progress);
	}

	/** 再生单的接口 **/
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		if (urlType == Protocol.ProtocolType.GET_RE_TALLY) {
			GetReTallyEntity entity = (GetReTallyEntity) responseObj;
			// A non-success reply leaves the previous list in place and shows no message.
			if (entity.success == 1) {
				cacheSaleMainDetailsList = entity.result;
				refreshAdapter(cacheSaleMainDetailsList);
			}
		}
	}

	/**再生单的刷新适配器**/
	private void refreshAdapter(
			List<CacheSaleMainDetail> cacheSaleMainDetailsList) {
		showNoDataHint();
		GetReTallyAdapter<CacheSaleMainDetail> getReTallyAdapter = new GetReTallyAdapter<CacheSaleMainDetail>(
				this.getActivity(), cacheSaleMainDetailsList);
		listView.setAdapter(getReTallyAdapter);
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// Before any success the list is null, so this hides the hint rather than showing it.
		showNoDataHint();
	}

	/** List 没有数据时显示提示 */
	private void showNoDataHint() {
		// Only a non-null, empty list triggers the hint.
		if (cacheSaleMainDetailsList != null
				&& cacheSaleMainDetailsList.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/** EventBus用于接收刷新广播 */
	public void onEvent(String event) {
		// Either event string triggers the same reload with the progress dialog shown.
		if (event.equals(RE_TALLY_REFRESH)) {
			requestList(true);
		}
		if (event.equals("refresh_detail")) {
			requestList(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除EventBus
		EventBus.getDefault().unregister(this);
	}
}
