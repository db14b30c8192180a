/*
 * Shows the orders of one status group in a pull-to-refresh list and keeps the order page's tab
 * counts and red dots current. Selecting the tab, or a refresh, calls requestList, which posts
 * GET_ORDER_LIST through the base class; the answer arrives in onHttpSuccess, which refills the
 * shared contentList, creates the adapter once or notifies it, and then calls refreshReddot.
 * refreshReddot sends its own request and turns the redNum counts into RedNumEvent posts on
 * EventBus. String events from EventBus reload the list only while the screen and this tab are
 * showing. A variant can override the protected orderStatus, isShowingTab and newAdapter to list
 * another group.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.adapter.BaseCommonAdapter;
import com.veltanex.nanyang.merchants.adapter.OrderWaitingConfirmListAdapter;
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
 * 新订单：顾客的新订单（待指派和已指派未配送），订单页的第一个标签。
 * Like its siblings, it also fetches the order counts and posts them as RedNumEvent messages.
 * OrderWaitingDeliverFragment is the same page for another order status.
 */
public class OrderWaitingConfirmFragment extends BaseRefreshListFragment {

	/**
	 * Stays null until the first successful answer creates it around contentList; onDestroy's
	 * instanceof check is false while it is null.
	 */
	private BaseCommonAdapter<OrderListResultEntity.ResultBean.OrderListEntity> adapter;
	/**
	 * The adapter holds this same list object, so each answer clears and refills it in place;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	private List<OrderListResultEntity.ResultBean.OrderListEntity> contentList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_refresh_listview, null);
		initPullRefreshListView(view);
		// Registered here and unregistered in onDestroy; onEvent(String) receives every String
		// posted on the default bus.
		EventBus.getDefault().register(this);
		// Pulling from the start only, so there is no load-more and each refresh reloads the whole
		// group.
		setRefreshListMode(PullToRefreshBase.Mode.PULL_FROM_START);
		return view;
	}

	public void onEvent(String event) {
		if (event.equals("order_status_change")) {
			// Hidden screens or tabs send no request; they reload when selected, through
			// onFragmentSelected.
			if (SpuuPriApplication.isScendShowing && isShowingTab()) {
				requestRefresh();
			}
		} else if (event.equals("red_dot_changed")) {
			// The counts are refreshed even when this tab is not showing, so the other tabs'
			// numbers still change.
			refreshReddot();
			if (SpuuPriApplication.isScendShowing && isShowingTab()) {
				// new Handler() binds to the looper of the thread that delivers the event; the
				// list reload then runs 1000 ms after the count request was sent.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestRefresh();
					}
				}, 1000);
			}
		}
	}

	/** The order status group the page lists. */
	protected String orderStatus() {
		// Sent as orderStatus; this group's total comes back as countPayMent.
		return "PAYMENT";
	}

	/** Whether the order page shows this tab. */
	protected boolean isShowingTab() {
		return SpuuPriApplication.isTab1;
	}

	protected BaseCommonAdapter<OrderListResultEntity.ResultBean.OrderListEntity> newAdapter(
			List<OrderListResultEntity.ResultBean.OrderListEntity> list) {
		return new OrderWaitingConfirmListAdapter<>(getActivity(), list);
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		requestList(true);
	}

	/** Tourists and clerks have no order list. */
	private boolean noOrders() {
		// Both settings default to "", which matches neither value, so an unset account loads
		// orders. A "clerk" role makes requestList and refreshReddot return without any request.
		return PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "").equals("tourist")
				|| PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk");
	}

	private void requestList(boolean progress) {
		if (noOrders()) {
			return;
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderStatus", orderStatus());
		requestHttpPost(Protocol.ProtocolType.GET_ORDER_LIST, requestParams, OrderListResultEntity.class);
		// The answer is handled in onHttpSuccess as an OrderListResultEntity.
		setProgressShown(progress);
	}

	@Override
	protected void requestRefresh() {
		requestList(true);
	}

	/** 刷新订单页四个标签的数量和红点 */
	private void refreshReddot() {
		if (noOrders()) {
			return;
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderStatus", "orderStatus");
		try {
			// Handled by its own handler rather than onHttpSuccess, so this answer neither refills
			// the list nor triggers another refreshReddot.
			AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_ORDER_LIST, requestParams, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					OrderListResultEntity entity = new Gson().fromJson(responseString, OrderListResultEntity.class);
					if (entity.success == 1) {
						OrderListResultEntity.ResultBean.RedNum red = entity.result.redNum;
						// Eight events, four totals and four unread counts, each tagged with the
						// string its listener matches. The counts arrive as strings for
						// Integer.parseInt, and the try below wraps only the sending of the
						// request, not this callback.
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.countPayMent), "REFRESH_NEW_ORDER_COUNT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.countSend), "REFRESH_DELIVER_ORDER_COUNT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.countFinshed), "REFRESH_COMPLETE_ORDER_COUNT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.countCancel), "REFRESH_CANCEL_ORDER_COUNT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.readCountPayMent), "REFRESH_NEW_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.readCountSend), "REFRESH_DELIVER_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.readCountFinshed), "REFRESH_COMPLETE_ORDER_REDDOT"));
						EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.readCountCancel), "REFRESH_CANCEL_ORDER_REDDOT"));
						// Only a boss account gets the main dot, set to the sum of the four unread
						// counts: 2, 1, 0 and 3 post 6 as Main_ORDER_REDDOT.
						if ("boss".equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, ""))) {
							EventBus.getDefault().post(new RedNumEvent(Integer.parseInt(red.readCountPayMent) + Integer.parseInt(red.readCountSend)
									+ Integer.parseInt(red.readCountFinshed) + Integer.parseInt(red.readCountCancel), "Main_ORDER_REDDOT"));
						}
					}
				}
			});
		} catch (Exception e) {
			// If sending fails, the counts keep their last values.
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GET_ORDER_LIST) {
			OrderListResultEntity entity = (OrderListResultEntity) responseObj;
			if (entity.success == 1) {
				// The fragment may be detached before the answer arrives; the list is then left
				// alone, but the counts still refresh.
				if (isAdded() && getActivity() != null) {
					contentList.clear();
					// A null orderList is treated as an empty one, so the hint shows.
					if (entity.result.orderList != null) {
						contentList.addAll(entity.result.orderList);
					}
					if (contentList.size() <= 0) {
						showNoDatasHint("暂时没有订单，轻触刷新");
					} else {
						setNoDatasLayoutVisibility(View.GONE);
					}
					// The first answer binds a new adapter to listView; later answers only notify
					// it, because contentList is the same object.
					if (adapter == null) {
						adapter = newAdapter(contentList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// Runs after every successful load, so the tab numbers follow the list.
				refreshReddot();
			} else {
				// Any success code other than 1 goes to UiUtils.updateAndLogin with the server's
				// message.
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Only an OrderWaitingConfirmListAdapter has countdowns to cancel.
		if (adapter instanceof OrderWaitingConfirmListAdapter) {
			((OrderWaitingConfirmListAdapter<?>) adapter).cancelCountDowns();
		}
	}
}
