package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.activity.UserShyBingCust;
import com.veltanex.nanyang.merchants.adapter.OrderCompleteListAdapter;
import com.veltanex.nanyang.merchants.bean.RedNumEvent;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 已完成按钮的fragment页面
 *
 */
public class OrderCompleteFragment extends BaseRefreshListFragment implements View.OnClickListener
{

	private View view;
	private OrderCompleteListAdapter<OrderListResultEntity.ResultBean.OrderListEntity> adapter;
	private boolean isPrepare;
	/**
	 * Only ever set to 1 in this class; while it is 1 a successful response replaces the list
	 * instead of appending to it.
	 */
	private int page=1;
	/**
	 * The adapter is built on this same list instance, so later loads only mutate it and call
	 * notifyDataSetChanged; replacing the list object would leave the adapter showing the old one.
	 */
	private List<OrderListResultEntity.ResultBean.OrderListEntity> contentList= new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_order_complete_layout, null);
		initPullRefreshListView(view);
		// Registered here and unregistered only in onDestroy, so string events keep arriving after
		// the view is destroyed, until the fragment itself is destroyed.
		EventBus.getDefault().register(this);
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return view;
	}

	/**
	 * 刷新列表
	 *
	 *
	 */

	public void onEvent(String status) {
		//已完成
		if (status.equals("order_status_change")) {
			//刷新已完成订单列表
			if (SpuuPriApplication.isScendShowing && SpuuPriApplication.isTab3) {
				// Refreshes only when both flags mark this tab as shown, so hidden tabs send no
				// request.
				Log.i("LazyLoadFragment", "OrderCompleteFragment refresh****getUserVisibleHint()==>" + this.getUserVisibleHint());

				requestRefresh();
			}
		}else if (status.equals("red_dot_changed")) {
			//刷新红点
			refreshReddot();
			// The red-dot request is sent first; the list refresh only runs when the flags say
			// this tab is showing, and then one second later, on the Looper of the thread that
			// handled the event.
			if (SpuuPriApplication.isScendShowing && SpuuPriApplication.isTab3) {
				//刷新当前订单列表
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestRefresh();
					}
				}, 1000);
			}

		}
    }
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * 刷新红点
	 *
	 */
	private void refreshReddot() {
		// Tourists and clerks return before any request, so no count or red-dot events are posted
		// for them.
		if(
		PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "").equals("tourist")
			||PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")
		)
		{
			return;
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderStatus","orderStatus");

		try {
			AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_ORDER_LIST, requestParams, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					Gson gson = new Gson();
					// Every count below goes through Integer.parseInt; a null or non-numeric field
					// throws inside this callback and stops the remaining posts, so the events
					// that were already sent stay sent.
					OrderListResultEntity orderListResultEntity = gson.fromJson(responseString, OrderListResultEntity.class);
					if (orderListResultEntity.success == 1) {
						if (orderListResultEntity.success == -5) {
							UiUtils.showDialogTwoBtnCallBack(getContext(), "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
							UiUtils.UiUtilsTwoBtnCallback uiUtilsTwoBtnCallback = new UiUtils.UiUtilsTwoBtnCallback() {
								@Override
								public void leftClickListener() {

								}

								@Override
								public void rightClickListener() {
									Intent intent = new Intent(getContext(), UserShyBingCust.class);
									intent.putExtra(UserShyBingCust.TYPE, 1001);
									getContext().startActivity(intent);
								}
							};
							UiUtils.setCallback(uiUtilsTwoBtnCallback);
						}

						Log.i("rednum_teapot",orderListResultEntity.result.redNum.toString());
						//老板版同一个页面 刷新新订单下的个数
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.countPayMent), "REFRESH_NEW_ORDER_COUNT"));
						//老板版 刷新新的待发货订单的个数
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.countSend), "REFRESH_DELIVER_ORDER_COUNT"));
						//老板版 刷新新的已完成订单订单的个数
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.countFinshed), "REFRESH_COMPLETE_ORDER_COUNT"));
						//老板版 刷新新的已取消订单的个数
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.countCancel), "REFRESH_CANCEL_ORDER_COUNT"));

						//老板版 新订单红点
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.readCountPayMent), "REFRESH_NEW_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.readCountSend), "REFRESH_DELIVER_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.readCountFinshed), "REFRESH_COMPLETE_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(orderListResultEntity.result.redNum.readCountCancel), "REFRESH_CANCEL_ORDER_REDDOT"));
						// Only the boss role gets the summed unread count for the top-level dot,
						// e.g. 2 + 0 + 1 + 3 = 6.
						if("boss".equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "")))
						{
							//老板版订单上层红点
							EventBus.getDefault().post(new RedNumEvent(
									Integer.parseInt(orderListResultEntity.result.redNum.readCountPayMent)+
											Integer.parseInt(orderListResultEntity.result.redNum.readCountSend)+
											Integer.parseInt(orderListResultEntity.result.redNum.readCountFinshed)+
											Integer.parseInt(orderListResultEntity.result.redNum.readCountCancel)
									, "Main_ORDER_REDDOT"));
						}
					}
				}
			});
		} catch (Exception e) {
			// Catches only what happens while the request is issued; failures inside the response
			// callback are not caught here.
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		loadData();
	}

	private void loadData() {
		Log.i("LazyLoadFragment","OrderCompleteFragment===》loadData");

		requestList(true);
	}

	/**
	 * 进行网络请求
	 *
	 */
	private void requestList(boolean progress) {
		// Same tourist and clerk gate as the red-dot request; for them the list is never loaded
		// and the progress indicator is not shown.
		if(
		PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "").equals("tourist")
			||PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")
		)
		{
			return;
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderStatus","FINSHED");
		requestHttpPost(Protocol.ProtocolType.GET_ORDER_LIST, requestParams,
				OrderListResultEntity.class);
		// The progress flag is applied after the request is issued.
		setProgressShown(progress);
	}

	/**
	 * 下拉刷新
	 *
	 */
	@Override
	protected void requestRefresh()
	{
		// Resetting to 1 makes the next successful response clear the list rather than append to
		// it.
		page=1;
		requestList(true);
	}

	/**
	 * 请求成功回调
	 */
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
	{
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_ORDER_LIST) {
			OrderListResultEntity orderListResultEntity = (OrderListResultEntity) responseObj;
			// 响应用户没有异地登录
			if (orderListResultEntity.success == 1) {
				// The response can arrive after the fragment is detached, so the views are touched
				// only while it is attached; the red-dot refresh below still runs either way.
				if (isAdded() && getActivity() != null) {
					if(page==1){
						contentList.clear();
					}
					//取出更新前的条数 然后让listview滑到新数据的第一条
					int lastPageCount=contentList.size();
					// 添加新的一页数据到集合中
					if(null != orderListResultEntity.result.orderList) {
						contentList.addAll(orderListResultEntity.result.orderList);
					}
					// 刷新到页面
					refreshDQListView(contentList);
					//滑到新数据的第一条
					if(lastPageCount>0){
						// This scroll only happens when items were already present. On page 1 the
						// list was just cleared, so the count is 0. Example: with 20 items and 10
						// more appended, the selection moves to index 20.
						setListSelection(lastPageCount);
					}
				}
				// Every successful list load also triggers a red-dot request, which posts the
				// count events again.
				refreshReddot();

			} else {
				// 响应用户异地登录
				UiUtils.updateAndLogin(orderListResultEntity.success,
						orderListResultEntity.message, getActivity());
			}
		}
	}

	/**
	 * 刷新到页面
	 *
	 */
	private void refreshDQListView(List<OrderListResultEntity.ResultBean.OrderListEntity> stockCrrents) {
		// This reads contentList, not the parameter; both are the same list in every call shown.
		showNoDataHint2();
		if (adapter == null) {
			// The first call binds the list by reference; later calls only notify, so the list
			// must not be replaced.
			adapter = new OrderCompleteListAdapter<>(getActivity(), stockCrrents);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示没有订单的提示图和提示消息
	 *
	 */
	private void showNoDataHint2()
	{
		// An empty list shows the hint; anything else hides the no-data layout.
		if (contentList != null && contentList.size() <= 0) {
			this.showNoDatasHint("暂时没有订单，轻触刷新");
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
