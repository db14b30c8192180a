/*
 * Shows gift orders held in MyGiftCache and lets the user confirm the ones they check. The order
 * list is read from the cache when the fragment is constructed. bindClickEvent sets the confirm
 * button and shows the list when there are orders. The adapter built by refreshListView supplies
 * the checked order ids that requestNetwork posts. A successful confirmation shows the server
 * message and then calls finishAfterCrouton; a failure shows an alert.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyGiftsAdapter;
import com.veltanex.nanyang.merchants.dbcache.MyGiftCache;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.MyGiftEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.List;

/**
 * 我的礼品
 */
public class MyGiftsFragment extends BaseHttpFragment {

	ListView listView;
	TextView confim, noDate;
	/**
	 * Read once when the fragment is constructed and never reassigned; all later checks use this
	 * reference.
	 */
	private List<MyGiftEntity.MyGift.OrderGift> orderGifts = MyGiftCache.getInstance().getOrders();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_gifts, null);

		listView = (ListView) view.findViewById(R.id.lv_comment);
		confim = (TextView) view.findViewById(R.id.tv_post_details_comments);
		noDate = (TextView) view.findViewById(R.id.no_data_hint);

		return view;
	}

	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
		confim.setText(getString(R.string.my_gifts_lj));
		// With an empty, non-null list, the list padding is cleared and the confirm button hidden;
		// a null list leaves both as laid out.
		if (orderGifts != null && orderGifts.size() <= 0) {
			listView.setPadding(0, 0, 0, 0);
			confim.setVisibility(View.GONE);
		}
		confim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter is set only by refreshListView, so the button does nothing until orders
				// have been shown, and requestNetwork can rely on it being non-null.
				if (adapter != null) {

					requestNetwork(true);
				}
			}
		});

		// The list is built only when the cache holds at least one order.
		if (orderGifts != null && orderGifts.size() > 0) {

			refreshListView(orderGifts);
		}

	}

	private void refreshListView(List<MyGiftEntity.MyGift.OrderGift> result) {
		if (getActivity() == null || !isAdded())
			return;
		// Called before the adapter is set; with a non-empty orderGifts it hides the hint.
		showNoDataHint();
		adapter = new MyGiftsAdapter<MyGiftEntity.MyGift.OrderGift>(getActivity(), result);
		listView.setAdapter(adapter);
	}

	/**
	 * Null until refreshListView runs; it supplies the checked ids through checkOrderIds().
	 */
	private MyGiftsAdapter<MyGiftEntity.MyGift.OrderGift> adapter;

	private void requestNetwork(boolean progress) {

		if (getActivity() == null || !isAdded())
			return;

		HashMap<String, String> requestParams = new HashMap<String, String>();

		// checkOrderIds() is called again on each use. An id string of at most one character
		// raises the review alert, and no request is sent.
		if (adapter.checkOrderIds().length() <= 1) {
			UiUtils.showCrouton(getActivity(), getString(R.string.order_review_gift_erroe), Style.ALERT);
		} else if (adapter.checkOrderIds().isEmpty()) {
			UiUtils.showCrouton(getActivity(), getString(R.string.select_gifts_alert), Style.ALERT);
		} else {
			// Only an id string longer than one character reaches the server, under the orderIds
			// key.
			requestParams.put("orderIds", adapter.checkOrderIds());
			D.logv(adapter.checkOrderIds());
			requestHttpPost(Protocol.ProtocolType.CONSUMER_CONFIRMACTIVITYINFO, requestParams, BaseEntity.class);
			setProgressShown(progress);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);
		// The response can arrive after the fragment has been detached, and croutons need the
		// Activity.
		if (getActivity() == null || !isAdded())
			return;
		BaseEntity entity = (BaseEntity) responseObj;
		if (entity.success == 1) {

			// The server message is shown as a confirmation before finishAfterCrouton is called.
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			finishAfterCrouton();
		} else {
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	/**
	 * 列表为空时显示无数据提示
	 */
	private void showNoDataHint() {
		// Same emptiness test as bindClickEvent: the hint shows only for a non-null list with no
		// orders.
		if (orderGifts != null && orderGifts.size() <= 0) {
			noDate.setText(getString(R.string.list_no_data));
			noDate.setVisibility(View.VISIBLE);

		} else {
			noDate.setVisibility(View.GONE);
		}

	}
}
