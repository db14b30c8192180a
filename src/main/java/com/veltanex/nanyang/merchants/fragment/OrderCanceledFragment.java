/*
 * Lists the signed-in merchant's canceled orders and keeps the order-count badges in sync over
 * EventBus. Tourist and clerk accounts never send either request. Each successful CANCEL list load
 * refills the list and then calls refreshReddot. That method sends a separate raw GET_ORDER_LIST
 * request, parses it with Gson and posts RedNumEvents carrying each total and each read count,
 * plus a summed count for the boss role. String events on the bus trigger a list reload, a count
 * refresh, or both. The fragment registers on the bus in onCreateView and unregisters in
 * onDestroy.
 */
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
import com.veltanex.nanyang.merchants.adapter.OrderCanceledListAdapter;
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

public class OrderCanceledFragment extends BaseRefreshListFragment implements
		View.OnClickListener {
	private View view;
	private OrderCanceledListAdapter<OrderListResultEntity.ResultBean.OrderListEntity> adapter;
	private List<OrderListResultEntity.ResultBean.OrderListEntity> contentList = new ArrayList<>();
	/**
	 * The shown code only ever sets page to 1, so every successful load clears contentList before
	 * refilling it.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order_canceled_layout, null);
		initPullRefreshListView(view);
		// This registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// Only pull-down refresh is enabled, with no pull-up paging.
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return view;
	}
		/**
		 * EventBus delivers String posts to this onEvent method by its parameter type. Other event
		 * types, such as RedNumEvent, do not reach it.
		 */
		public void onEvent(String event) {

			if (event.equals("order_status_change")) {
				// The application-wide flags decide whether this tab is currently on screen.
				// Status changes reload the list only in that case.
				if (SpuuPriApplication.isScendShowing && SpuuPriApplication.isTab4) {
					Log.i("LazyLoadFragment","OrderCanceledFragment refresh****getUserVisibleHint()==>"+ getUserVisibleHint());
					requestRefresh();
				}
			} else if (event.equals("red_dot_changed")) {
				refreshReddot();

				if (SpuuPriApplication.isScendShowing && SpuuPriApplication.isTab4) {
					// The list reload is scheduled one second after the count request is sent. new
					// Handler() binds to the looper of the thread delivering the event.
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
		
	
	private void refreshReddot() {
	// Tourist and clerk accounts fall into the empty branch, so no count request is sent.
	if (PreferenceSettings.getSettingString(getActivity(),
			PreferenceSettings.SettingsField.USER_NAME, "").equals("tourist")
			|| PreferenceSettings.getSettingString(getActivity(),
					PreferenceSettings.SettingsField.USERROLETYPE, "").equals(
					"clerk")) {

	} else {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderStatus", "orderStatus");
		try {
			// The reply goes to this handler, not to onHttpSuccess. Because onHttpSuccess itself
			// calls refreshReddot, a count reply arriving there would start another count request
			// each time.
			AsyncHttpWraper.requestHttpPost(
					Protocol.ProtocolType.GET_ORDER_LIST, requestParams,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Gson gson = new Gson();
							OrderListResultEntity entity = gson.fromJson(
									responseBody, OrderListResultEntity.class);
							if (entity.success == 1) {
								if (entity.success == -5) {
									UiUtils.showDialogTwoBtnCallBack(OrderCanceledFragment.this.getContext(),"您还没有绑定店铺，请前往绑定店铺","去绑定","取消");
									UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {
										@Override
										public void leftClickListener() {
										}

										@Override
										public void rightClickListener() {
											Intent intent4 = new Intent(getContext(),UserShyBingCust.class);
											intent4.putExtra(UserShyBingCust.TYPE, 1001);
											getContext().startActivity(intent4);
										}
									};
									UiUtils.setCallback(callback);
							} 
							
								// The count fields are strings parsed with Integer.parseInt. A
								// non-numeric value throws inside this callback, outside the
								// surrounding try.
								Log.i("rednum_teapot",entity.result.redNum.toString());
								// The first four events carry total counts per status, and the
								// next four carry read counts for the red dots, each tagged for
								// its receiver.
								EventBus.getDefault().post(new RedNumEvent(
										Integer.parseInt(
												entity.result.redNum.countPayMent),
										"REFRESH_NEW_ORDER_COUNT"));
								EventBus.getDefault()
										.post(new RedNumEvent(Integer
												.parseInt(entity.result.redNum.countSend),
												"REFRESH_DELIVER_ORDER_COUNT"));
								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.countFinshed),
												"REFRESH_COMPLETE_ORDER_COUNT"));
								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.countCancel),
												"REFRESH_CANCEL_ORDER_COUNT"));

								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.readCountPayMent),
												"REFRESH_NEW_ORDER_REDDOT"));
								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.readCountSend),
												"REFRESH_DELIVER_ORDER_REDDOT"));
								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.readCountFinshed),
												"REFRESH_COMPLETE_ORDER_REDDOT"));
								EventBus.getDefault().post(
										new RedNumEvent(Integer
												.parseInt(entity.result.redNum.readCountCancel),
												"REFRESH_CANCEL_ORDER_REDDOT"));
								if ("boss"
										.equals(PreferenceSettings
												.getSettingString(
														getActivity(),
														PreferenceSettings.SettingsField.USERROLETYPE,
														""))) {
									// Only the boss role gets the combined badge. For example,
									// read counts 2, 0, 1 and 3 post Main_ORDER_REDDOT with 6.
									EventBus.getDefault()
											.post(new RedNumEvent(
													Integer.parseInt(entity.result.redNum.readCountPayMent)
															+ Integer.parseInt(entity.result.redNum.readCountSend)
															+ Integer.parseInt(entity.result.redNum.readCountFinshed)
															+ Integer.parseInt(entity.result.redNum.readCountCancel),
													"Main_ORDER_REDDOT"));
								}
							}
						}
					});
		} catch (Exception e) {
			// This only catches exceptions thrown while issuing the request, not those raised
			// later in the reply callback.
			e.printStackTrace();
		}
	}

}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		// Loading is triggered when the tab is selected, not when the view is created.
		loadData();
	}

	private void loadData() {
		Log.i("LazyLoadFragment", "OrderCanceledFragment===》loadData");
		requestList(true);
	}

	private void requestList(boolean progress) {
		if (PreferenceSettings.getSettingString(getActivity(),
				PreferenceSettings.SettingsField.USER_NAME, "")
				.equals("tourist")
				|| PreferenceSettings.getSettingString(getActivity(),
						PreferenceSettings.SettingsField.USERROLETYPE, "")
						.equals("clerk")) {
		} else {
			HashMap<String, String> requestParams = new HashMap<String, String>();
			// The CANCEL status limits the list to canceled orders.
			requestParams.put("orderStatus", "CANCEL");
			requestHttpPost(Protocol.ProtocolType.GET_ORDER_LIST, requestParams,
					OrderListResultEntity.class);
			setProgressShown(progress);
		}
	}

	@Override
	protected void requestRefresh() {
		page = 1;
		requestList(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType,
			Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_ORDER_LIST) {
			OrderListResultEntity entity = (OrderListResultEntity) responseObj;
			if (entity.success == 1) {
				if (isAdded() && getActivity() != null) {
					// Because page is always 1 here, offset is always 0 and the list stays at the
					// top.
					if (page == 1) {
						contentList.clear();
					}
					int offset = contentList.size();
					// A null orderList leaves the list empty, which then shows the no-orders hint.
					if (entity.result.orderList != null)
						contentList.addAll(entity.result.orderList);
					refreshDQListView(contentList);
					if (offset > 0) {
						setListSelection(offset);
					}
				}
				Log.i("rednum_teapot",entity.result.redNum.toString());
				// Every successful list load also refreshes the badge counts.
				refreshReddot();
			} else
				UiUtils.updateAndLogin(entity.success, entity.message,
						getActivity());
		}
	}

	private void refreshDQListView(
			List<OrderListResultEntity.ResultBean.OrderListEntity> stockCrrents) {
		showNoDataHint2();
		// The adapter is created once over contentList. Later calls only notify it, which works
		// because contentList is changed in place and never reassigned.
		if (adapter == null) {
			adapter = new OrderCanceledListAdapter<>(getActivity(), stockCrrents);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void showNoDataHint2() {
		if (contentList != null && contentList.size() <= 0) {
			// An empty list shows a tap-to-refresh hint saying there are no orders yet.
			showNoDatasHint("暂时没有订单，轻触刷新");
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops event delivery to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
