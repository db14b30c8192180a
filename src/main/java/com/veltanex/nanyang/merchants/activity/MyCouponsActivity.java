/*
 * Lists the store's coupons page by page, for the store id kept in PreferenceSettings, and redeems
 * a coupon by scanning. The bottom button starts CaptureActivity for result CODE, and the returned
 * key_barcode is posted as a CONSUMER_USECOUPONS request. Both requests return through the
 * three-argument onHttpSuccess, which tells them apart by protocol name. List pages are merged
 * into myCoupons and shown by refreshListView, while a redemption only shows its server message.
 * The list reloads from page 1 whenever the activity restarts, and pressing back posts a "restart"
 * event on the default EventBus.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyCouponsAdapter;
import com.veltanex.nanyang.merchants.fragment.CouponDetailsFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.MyCouponsEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponsActivity extends BaseRefreshListActivity {

	public static final int CODE = 102;//我的卡券->扫描二维码核销

	/**
	 * Holds every loaded page; the adapter and the no-data hint both read this list.
	 */
	private List<MyCouponsEntity.MyCoupon> myCoupons = new ArrayList<MyCouponsEntity.MyCoupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.my_card));
		rightActionBarEvent(getResources().getDrawable(R.drawable.img_plus));

		// 调整页面
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		params.setMargins(0, 0, 0, (int) (metric.density * 45)); // 设置margins , left ,
																	// top ,
																	// right ,
																	// bottom
																	// 左、上、右、下
		listView.setLayoutParams(params);
		// 底部按钮点击事件
		wdkq_kqhs.setVisibility(View.VISIBLE);
		wdkq_kqhs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, CODE);
			}

		});

		// Loads from the server only when myCoupons holds nothing yet.
		if (myCoupons != null && myCoupons.size() > 0) {
			refreshListView(myCoupons);
		} else {
			requestNetwork(true);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Posted after the superclass has handled back.
		EventBus.getDefault().post("restart");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen restarts paging at page 1 and reloads with a progress
		// indicator.
		currentPage = 1;
		requestNetwork(true);
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		Intent intent = new Intent(getActivity(), SubCouponActivity.class);
		intent.putExtra("from", "from");
		UiUtils.startActivity(getActivity(), intent);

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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE:
			// Redemption runs whenever the scanner returns an Intent, whatever the resultCode.
			if(data != null){
				String barcode = data.getStringExtra("key_barcode");
				requestNetwork(barcode);
			}
			break;
		default:
			break;
		}

	}
	// 核销
	public void requestNetwork(String barcode) {
		// This overload takes the scanned barcode; the boolean overload below loads the list.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("barcode", barcode);
		requestHttpPost(Protocol.ProtocolType.CONSUMER_USECOUPONS, requestParams, BaseEntity.class);
		setProgressShown(true);
	}

	// 我的卡券列表
	private void requestNetwork(boolean progress) {

		// A store id that was never saved falls back to 0 and is still sent.
		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pageSize", String.valueOf(pageSize));
		requestHttpPost(Protocol.ProtocolType.MY_COUPONS, requestParams, MyCouponsEntity.class);
		setProgressShown(progress);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String strings) {
		super.onHttpSuccess(urlType, responseObj, strings);

		// Any other response is treated as the redemption result, the only other request this
		// class sends.
		if (urlType.name().equals("MY_COUPONS")) {
			MyCouponsEntity entity = (MyCouponsEntity) responseObj;
			if (entity.success == 1) {
				int lastCount = 0;
				if (entity.result != null) {
					// Page 1 replaces the list and later pages append after lastCount existing
					// items; a page shorter than pageSize turns load-more off.
					if (currentPage == 1) {
						myCoupons.clear();
					}
					lastCount = myCoupons.size();
					myCoupons.addAll(entity.result);
					if (entity.result.size() < pageSize) {
						pullFromEndEnable(false);
					} else {
						pullFromEndEnable(true);
					}
				}
				refreshListView(myCoupons);
				if (lastCount > 0) {
					setListSelection(lastCount);
				}
			} else {
				String error = entity.message;
				if (TextUtils.isEmpty(error)) {
					error = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), error, Style.ALERT);
			}
		} else {
			BaseEntity baseEntity = (BaseEntity) responseObj;
			if (baseEntity.success == 1) {
				// A successful redemption shows the server message but does not reload the list.
				UiUtils.showCrouton(getActivity(), baseEntity.message, Style.CONFIRM);
			} else {
				String error = baseEntity.message;
				if (TextUtils.isEmpty(error)) {
					error = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), error, Style.ALERT);
			}
		}

	}

	@Override
	protected void onHttpFailure(String url, String msg) {
		super.onHttpFailure(url, msg);
		// The hint appears only if the list is still empty, so a failed load-more leaves the
		// loaded coupons visible.
		showNoDataHint();
	}

	private void refreshListView(final List<MyCouponsEntity.MyCoupon> result) {
		showNoDataHint();
		// The adapter wraps myCoupons while clicks read result; both callers pass myCoupons, so
		// the two refer to the same list.
		MyCouponsAdapter<MyCouponsEntity.MyCoupon> adapter = new MyCouponsAdapter<MyCouponsEntity.MyCoupon>(getActivity(),
				myCoupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is reduced by one before indexing, so position 1 opens the first
				// coupon.
				MyCouponsEntity.MyCoupon entity = result.get(position - 1);
				Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				intent.putExtra("key_class", CouponDetailsFragment.class.getName());
				intent.putExtra("key_title", getString(R.string.coupon_detail));
				intent.putExtra("couponId", entity.couponId);
				UiUtils.startActivity(getActivity(), intent);
			}

		});
	}

	private void showNoDataHint() {
		// An empty list shows the no-data hint; any item hides that layout.
		if (myCoupons != null && myCoupons.size() <= 0) {
			showNoDatasHint(getString(R.string.list_no_data));
		} else {
			setNoDatasLayoutVisibility(View.GONE);
		}
	}

}
