/*
 * Shows a pull-to-refresh list of network orders fetched from GET_NET_ORDER_LIST. Requests go out
 * on creation, on pull-down, and when EventBus delivers one of three string events. A successful
 * reply clears the stored rows when page is 1, appends the new ones and rebuilds the adapter. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and both back paths
 * post "kc_day" and "request_count" so listening screens can refresh their counts.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.GetNetOrderListAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderList;
import com.veltanex.nanyang.merchants.network.response.GetNetOrderListEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络订单列表
 * 
 */
public class GetNetOrderListActivity extends BaseRefreshListActivity {

	/**
	 * Page number; reset to 1 on pull-down so the next reply replaces the stored rows.
	 */
	private int page = 1;
	/** 存放列表数据 */
	private List<GetNetOrderList> tallyNetInStoreDetailDtos = new ArrayList<GetNetOrderList>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only pulling from the start is enabled, so the list refreshes but has no pull-up
		// loading.
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);

		EventBus.getDefault().register(this);
		// 设置Action Bar 标题
		leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
		setActionBarTitle(getString(R.string.weichuli));
		/* 首次进来请求接口 */
		requestNetWork(true);
		
	}

	@Override
	protected void requestRefresh() {
		page = 1;
		/* 下拉刷新时请求接口 */
		requestNetWork(true);
	}

	/*** 此方法都是请求接口 **/
	public void requestNetWork(boolean progress) {
		// 创建存放参数的map
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// 设置网络请求
		requestHttpPost(Protocol.ProtocolType.GET_NET_ORDER_LIST, requestParams, GetNetOrderListEntity.class);

		// 显示progress弹框
		setProgressShown(progress);
	}
	
	/** 此为Event Bus 用于获取另一面广播传递过来的值 */
	public void onEvent(String event) {
		// Each of the three event strings triggers the same reload with the progress dialog.
		if (event.equals("get_act_finish")) {
			// 请求此页接口
			requestNetWork(true);
		}
		if (event.equals("get_act_finish1")) {
			// 请求此页接口
			requestNetWork(true);
		}
		if (event.equals("get_act_ref")) {
			// 请求此页接口
			requestNetWork(true);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		GetNetOrderListEntity getLatelyNetOrderEntity = (GetNetOrderListEntity) responseObj;
		if (getLatelyNetOrderEntity.success == 1) {
			// 如果是第一页就清除原有数据
			if (page == 1) {
				// Page 1 is a fresh load, so old rows are dropped before the new ones are added.
				tallyNetInStoreDetailDtos
						.clear();
			}
			// 记录原有数据个数，用于定位列表位置
			int offset = tallyNetInStoreDetailDtos.size();
		
			tallyNetInStoreDetailDtos.addAll(getLatelyNetOrderEntity.result);
			// refreshList gets only the rows from this reply, while its no-data check looks at the
			// accumulated field list.
			refreshList(getLatelyNetOrderEntity.result);
			// When rows existed before this reply, the list scrolls to the first new one: with 10
			// kept and 5 arriving, selection moves to index 10; after a page-1 clear offset is 0
			// and the position is left alone.
			if (offset > 0)
				setListSelection(offset);
			
		} else{//否则就提示
			// A non-success code and the server message go to UiUtils.updateAndLogin.
			UiUtils.updateAndLogin(getLatelyNetOrderEntity.success, getLatelyNetOrderEntity.message, this.getActivity());
		}
	}

	/** 处理返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Both events are posted before the base class handles the back key.
			EventBus.getDefault().post("kc_day"); 
			EventBus.getDefault().post("request_count"); 
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void actionBarBackPressed() {
		super.actionBarBackPressed();
		// Posts the same two events as the back key, so either exit notifies listeners.
		EventBus.getDefault().post("kc_day"); 
		EventBus.getDefault().post("request_count"); 
		this.finish();
	}

	/***
	 * 此方法为刷新list和判断items
	 ***/
	private void refreshList(List<GetNetOrderList> tallyNetInStoreDetailDtos) {
		// Updates the hint before the adapter is replaced.
		showNoDataHint();
		// 刷新list列表
		GetNetOrderListAdapter<GetNetOrderList> getNetOrderListAdapter = new GetNetOrderListAdapter<GetNetOrderList>(
				GetNetOrderListActivity.this, tallyNetInStoreDetailDtos);
		listView.setAdapter(getNetOrderListAdapter);
	}

	/*** 判断页面是否有数据 **/
	private void showNoDataHint() {
		// 如果有数据，就把隐藏掉
		if (tallyNetInStoreDetailDtos != null
				&& tallyNetInStoreDetailDtos.size() <= 0) {
			// The field list is checked here, so an empty accumulated list shows the hint and a
			// non-empty one hides it.
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除EventBus
		EventBus.getDefault().unregister(this);
	}
}
