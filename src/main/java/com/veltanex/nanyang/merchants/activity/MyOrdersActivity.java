/*
 * Shows the store's orders for the store id in PreferenceSettings, with the list's pull gestures
 * disabled, and opens the session list from the action bar. STORE_ORDERS pages arrive in the
 * three-argument onHttpSuccess, are merged into myOrders, and are displayed by refreshListView,
 * which also toggles the no-data hint. A failed request only updates that hint.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyOrdersAdapter;
import com.veltanex.nanyang.merchants.fragment.SesstionsFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MyOrdersEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrdersActivity extends BaseRefreshListActivity {

	private List<MyOrdersEntity.MyOrder> myOrders = new ArrayList<MyOrdersEntity.MyOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.my_order));
		rightActionBarEvent(getResources().getDrawable(R.drawable.menu_session));
		
		// Pull-to-refresh and pull-from-end gestures are both off for this list.
		setRefreshListMode(PullToRefreshBase.Mode.DISABLED);

		// Loads from the server only when myOrders holds nothing yet.
		if (myOrders != null && myOrders.size() > 0) {
			refreshListView(myOrders);
		} else {
			requestNetwork(true);
		}

	};

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// Opens GeneralSubActivity, which is given SesstionsFragment by class name under
		// key_class.
		Intent sessionIntent = new Intent(getActivity(), GeneralSubActivity.class);
		sessionIntent.putExtra("key_title", getString(R.string.list_sesstion));
		sessionIntent.putExtra("key_class", SesstionsFragment.class.getName());
		UiUtils.startActivity(getActivity(), sessionIntent);
	}

	@Override
	protected void requestRefresh() {
		currentPage = 1;
		requestNetwork(false);
	}

	@Override
	protected void requestLoadMore() {
		currentPage++;
		requestNetwork(false);
	}

	private void requestNetwork(boolean progress) {

		// A store id that was never saved falls back to 0 and is still sent.
		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestParams.put("storeId", String.valueOf(storeId));
		requestHttpPost(Protocol.ProtocolType.STORE_ORDERS, requestParams, MyOrdersEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,String strings) {
		super.onHttpSuccess(urlType, responseObj,strings);

		// Cast without checking urlType, since STORE_ORDERS is the only request this class sends.
		MyOrdersEntity entity = (MyOrdersEntity) responseObj;
		if (entity.success == 1) {
			int lastCount = 0;
			if (entity.result != null) {
				// Page 1 replaces the list and later pages append; lastCount marks the first new
				// row, and a page shorter than pageSize, say 4 of 10, turns load-more off.
				if (currentPage == 1) {
					myOrders.clear();
				}
				lastCount = myOrders.size();
				myOrders.addAll(entity.result);
				if (entity.result.size() < pageSize) {
					pullFromEndEnable(false);
				} else {
					pullFromEndEnable(true);
				}
			}
			refreshListView(myOrders);
			if (lastCount > 0) {
				setListSelection(lastCount);
			}
		} else {
			String error = entity.message;
			if (TextUtils.isEmpty(error)) {
				error = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(this, error, Style.ALERT);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the superclass has handled back.
		finish();
	}

	@Override
	protected void onHttpFailure(String url, String msg) {
		super.onHttpFailure(url, msg);
		// The hint reflects what is already loaded, so earlier orders stay shown after a failure.
		showNoDataHint();
	}

	private void refreshListView(final List<MyOrdersEntity.MyOrder> result) {
		showNoDataHint();
		// The adapter always wraps myOrders rather than the parameter, and both callers pass
		// myOrders; no item click handler is set.
		MyOrdersAdapter<MyOrdersEntity.MyOrder> adapter = new MyOrdersAdapter<MyOrdersEntity.MyOrder>(this, myOrders);
		listView.setAdapter(adapter);
	}
	
	private void showNoDataHint() {
		// An empty list shows the no-data hint; any order hides that layout.
		if (myOrders != null && myOrders.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}
}
