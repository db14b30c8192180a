/*
 * Shows the warehouse-entry list for the creation time passed in the CREATE_TIME extra, without
 * pull-to-refresh. The list is requested from GET_RE_INSTORE_TALLY in every onResume and again on
 * the "key_back_refresh" EventBus event. A successful reply replaces the list, posts
 * "refresh_save" and rebuilds the adapter. Leaving by the action-bar back or the hardware back
 * posts "instore_back_refresh"; EventBus registration spans onCreate to onDestroy.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.GetReInstoreAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CacheInstoreDetailDtos;
import com.veltanex.nanyang.merchants.network.response.GetReInstoreEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 入库单界面
 * 
 */
public class GetReInstoreActivity extends BaseRefreshListActivity {
	
	// 创建时间的key
	public static final String CREATE_TIME = "create_time";
	/**
	 * Read in onCreate, which runs before the first onResume, so every request carries it.
	 */
	private String createTime; // 生成时间
	// 返回刷新的广播
	public static final String INSTORE_BACK_REFRESH = "instore_back_refresh";

	/**
	 * Null until the first successful reply.
	 */
	private List<CacheInstoreDetailDtos> cacheSaleMainDetailsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setRefreshListMode(PullToRefreshBase.Mode.DISABLED);
		setActionBarTitle(getString(R.string.rk_order));
		leftBackActionBarEvent(getActivity().getResources().getDrawable(
				R.drawable.ic_navi_arrow));

		// 设置list不需要下拉刷新
		setRefreshListMode(PullToRefreshBase.Mode.DISABLED);

		createTime = getIntent().getStringExtra(CREATE_TIME);// 接收生成时间
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here reloads the list each time the screen comes to the foreground, including
		// right after creation.
		requestList(true);
	}

	/** 此为入库单接口 */
	private void requestList(boolean progress) {
		// 创建存放参数的map
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("createTime", createTime);
		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.GET_RE_INSTORE_TALLY,
				requestParams, GetReInstoreEntity.class);
		// 显示progress弹框

		setProgressShown(progress);
	}

	/** 入库单的接口 **/
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		if (urlType == Protocol.ProtocolType.GET_RE_INSTORE_TALLY) {
			GetReInstoreEntity entity = (GetReInstoreEntity) responseObj;
			// A non-success reply is ignored: no message is shown and the previous list stays.
			if (entity.success == 1) {
				// Posted on each successful reply, before the adapter is rebuilt.
				EventBus.getDefault().post("refresh_save");// 发送广播
				cacheSaleMainDetailsList = entity.result;
				refreshAdapter(cacheSaleMainDetailsList);
			}
		}
	}

	/**入库单的刷新适配器**/
	private void refreshAdapter(
			List<CacheInstoreDetailDtos> cacheSaleMainDetailsList) {
		showNoDataHint();
		GetReInstoreAdapter<CacheInstoreDetailDtos> getReTallyAdapter = new GetReInstoreAdapter<CacheInstoreDetailDtos>(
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
		// A null list counts as having data; only a non-null empty list shows the hint.
		if (cacheSaleMainDetailsList != null
				&& cacheSaleMainDetailsList.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	/** EventBus用于接收刷新广播 */
	public void onEvent(String event) {
		if (event.equals("key_back_refresh")) {
			requestList(true);
		}
	}

	@Override
	protected void actionBarBackPressed() {
		super.actionBarBackPressed();
		// Same string as INSTORE_BACK_REFRESH, posted before the screen finishes.
		EventBus.getDefault().post("instore_back_refresh");// 发送广播
		getActivity().finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The hardware back path posts the same event, after the base class has handled the press.
		EventBus.getDefault().post("instore_back_refresh");// 发送广播
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除EventBus
		EventBus.getDefault().unregister(this);
	}
}
