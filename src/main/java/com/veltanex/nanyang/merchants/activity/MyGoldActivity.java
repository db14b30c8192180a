/*
 * Shows a merchant's gold coins and, depending on the stored user role, either a section for
 * clerks to bind a shopkeeper and join activities, or a section for other roles with the
 * bound-clerk count and a store-info status. onCreate builds the views and registers with
 * EventBus, and onDestroy unregisters. Each onResume sends up to three requests. The bound-clerk
 * count goes through the base class's requestHttpPost and comes back in onHttpSuccess. The coin
 * count and the store info list each use their own AsyncHttpResponseHandler. onEvent re-applies
 * the role layout and sends the requests again, but only when it receives the REFRESH string.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.network.response.GetStoreInfoListEntity;
import com.veltanex.nanyang.merchants.network.response.MyGoldEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;

public class MyGoldActivity extends BaseHttpActivity implements OnClickListener {
	public static final String TAG = "MyGoldActivity";
	/**
	 * Evaluates to "MyGoldActivityRefresh"; onEvent ignores any string event not equal to this.
	 */
	public static final String REFRESH = TAG + "Refresh";
	/**
	 * Intent extra key whose value initView shows as the coin count until the coin request
	 * answers.
	 */
	public static final String GOLD_NUM = "gold_num";
	private TextView myGoldNumTv, bindShyNumTv, hdTv, infoTv, bindShyTv, infoStatus, bangdingTvDown;
	private LinearLayout bindShyLayout, bindDzLayout, infoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gold);
		// 设置actionbar
		setActionBarTitle("我的金币");

		// eventBus注册
		EventBus.getDefault().register(this);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so the clerk count and coins reload after returning
		// from the binding or info screens.
		requestStoerInfo();
		requestStoerInfoCoin();
		// Clerks skip the store info list, because their layout hides the section whose status
		// label it sets.
		if (false == PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE,
				"").equals("clerk")) {
			requset();
		}
	}

	@Override
	protected void onPause() {
		// 发送刷新事件
		EventBus.getDefault().post("refresh");
		super.onPause();
	}

	/**
	 * 获取绑定店铺信息
	 */
	private void requset() {
		if (getActivity() != null) {
			final Map<String, String> reqParams = new HashMap<String, String>();
			try {
				AsyncHttpWraper.requestHttpPost(ProtocolType.GETSTOREINFOLIST, reqParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						super.onSuccess(statusCode, headers, content);
						GetStoreInfoListEntity entity = new Gson().fromJson(content, GetStoreInfoListEntity.class);
						if (entity.success == 1) {
							// All three statuses must be "1" to show the label; for example
							// business "1", locate "0", rim "1" hides it.
							if (entity.result.business_info.status.equals("1") && entity.result.locate_info.status.equals("1") && entity.result.rim_info.status.equals("1")) {
								infoStatus.setVisibility(View.VISIBLE);
								infoStatus.setText("(已完善)");
							} else {
								infoStatus.setVisibility(View.GONE);
							}
						} else if (entity.success == -5) {
							// Success code -5 is treated as "no store bound". The dialog is shown
							// first, and setCallback below then registers the button actions: the
							// left button does nothing and the right one opens UserShyBingCust
							// with TYPE 1001.
							UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
							UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {

								@Override
								public void leftClickListener() {
								}

								@Override
								public void rightClickListener() {

									Intent intent = new Intent(mContext, UserShyBingCust.class);
									intent.putExtra(UserShyBingCust.TYPE, 1001);
									mContext.startActivity(intent);

								}
							};
							UiUtils.setCallback(callback);
						} else {
							// When the server sends no message, the generic network error string
							// is shown instead.
							String msg = entity.message;
							if (TextUtils.isEmpty(msg)) {
								msg = getString(R.string.common_network_error);
							}
							UiUtils.showCrouton(getActivity(), msg);
						}
					}
				});
			} catch (TimeoutException e) {
				// Only a timeout is reported to the user; any other exception is just logged.
				e.printStackTrace();
				UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取我的金币信息
	 */
	private void requestStoerInfoCoin() {

		final Map<String, String> reqParams = new HashMap<String, String>();
		try {
			AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GETMYSTORE_INFO, reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.onSuccess(statusCode, headers, content);
					try {
						// Parsing sits inside a try, so a malformed reply is only logged and the
						// current coin text stays.
						GetMyStoreInfoEntity entity = new Gson().fromJson(content, GetMyStoreInfoEntity.class);

						if (entity.success == 1) {
							// Replaces the count that initView took from the intent extra.
							myGoldNumTv.setText("当前金币：" + entity.result.goldNum);

						} else if (entity.success == -5) {
							UiUtils.showDialogTwoBtnCallBack(mContext, "您还没有绑定店铺，请前往绑定店铺", "去绑定", "取消");
							UiUtils.UiUtilsTwoBtnCallback callback = new UiUtils.UiUtilsTwoBtnCallback() {

								@Override
								public void leftClickListener() {
								}

								@Override
								public void rightClickListener() {

									Intent intent = new Intent(mContext, UserShyBingCust.class);
									intent.putExtra(UserShyBingCust.TYPE, 1001);
									mContext.startActivity(intent);

								}
							};
							// Success codes other than 1 and -5 are ignored without feedback.
							UiUtils.setCallback(callback);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (TimeoutException e) {
			e.printStackTrace();
			UiUtils.showCrouton(getActivity(), R.string.common_protocol_error_timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到刷新事件时按用户角色刷新页面
	 */
	public void onEvent(String event) {
		// The role is read from preferences on each event. Only "clerk" and "boss" change the
		// layout; any other role leaves it as initView set it.
		if (event.equals(REFRESH)) {
			if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
				bindShyLayout.setVisibility(View.GONE);
				bindDzLayout.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.GONE);
			} else if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("boss")) {
				bindShyLayout.setVisibility(View.VISIBLE);
				bindDzLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);

				// The same STOREFINISH check as in initView. It runs before the refreshed requests
				// answer.
				if (TextUtils.equals("1", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STOREFINISH, ""))) {
					infoStatus.setText("(已完善)");
				} else {
					infoStatus.setVisibility(View.GONE);
				}
				requestStoerInfo();
				requestStoerInfoCoin();
			}
		}
	}

	private void initView() {
		myGoldNumTv = (TextView) findViewById(R.id.my_gold_num);
		// 获取金币数量
		myGoldNumTv.setText("当前金币：" + getIntent().getStringExtra(GOLD_NUM));

		bindShyLayout = (LinearLayout) findViewById(R.id.my_gold_bind_shy);
		bindShyNumTv = (TextView) findViewById(R.id.renshu);
		bindShyTv = (TextView) findViewById(R.id.bangding);
		bangdingTvDown = (TextView) findViewById(R.id.tv_bangding_already);
		bindShyTv.setOnClickListener(this);

		bindDzLayout = (LinearLayout) findViewById(R.id.my_gold_bind_dz);
		hdTv = (TextView) findViewById(R.id.huodong);
		hdTv.setOnClickListener(this);

		infoLayout = (LinearLayout) findViewById(R.id.my_gold_info);
		infoStatus = (TextView) findViewById(R.id.my_gold_info_status);
		// The stored flag decides the label at start, before the store info list reply can
		// override it.
		if (TextUtils.equals("1", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STOREFINISH, ""))) {
			infoStatus.setText("(已完善)");
		} else {
			infoStatus.setVisibility(View.GONE);
		}

		infoTv = (TextView) findViewById(R.id.wanshan);
		infoTv.setOnClickListener(this);

		// initView treats every role other than "clerk" as the owner layout, whereas onEvent
		// requires "boss" for it.
		if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
			// 绑定店长
			bindShyLayout.setVisibility(View.GONE);
			bindDzLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			bindShyTv.setBackgroundResource(R.drawable.bangding_dianzhu);
			bangdingTvDown.setBackgroundResource(R.drawable.bangding_dianzhu);
		} else {
			bindShyLayout.setVisibility(View.VISIBLE);
			bindDzLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			bindShyTv.setBackgroundResource(R.drawable.bangding_clerk);
			bangdingTvDown.setBackgroundResource(R.drawable.bangding_clerk);
			// Only the non-clerk layout makes bangdingTvDown clickable.
			bangdingTvDown.setOnClickListener(this);
			requestStoerInfo();
		}

	}

	@Override
	public void onClick(View v) {
		// Each case starts a screen. The info case adds an extra that uses TAG as both key and
		// value.
		switch (v.getId()) {
		case R.id.bangding:
			// 跳转到绑定店员界面
			Intent intent = new Intent(getActivity(), UserDzShyGuanli.class);
			startActivity(intent);
			break;
		case R.id.huodong:
			// 进入活动界面
			Intent intent2 = new Intent(getActivity(), EventActivity.class);
			startActivity(intent2);
			break;
		case R.id.wanshan:
			// 进入信息完善界面
			Intent intent3 = new Intent(getActivity(), UserDzWanshan.class);
			intent3.putExtra(MyGoldActivity.TAG, MyGoldActivity.TAG);
			startActivity(intent3);
			break;

		}

	}

	/**
	 * Sends the bound-clerk count request and shows the progress indicator; the response is
	 * handled in onHttpSuccess. Clerks send nothing.
	 */
	private void requestStoerInfo() {
		// 获取已绑定店员的人数
		if (false == PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
			final Map<String, String> reqParams = new HashMap<String, String>();
			requestHttpPost(ProtocolType.GETBINDCLERRECORDNUM, reqParams, MyGoldEntity.class);
			setProgressShown(true);
		}
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// Locks on the activity while the entity is read and the count view is updated.
		synchronized (this) {
			if (urlType.equals(Protocol.ProtocolType.GETBINDCLERRECORDNUM) && responseObj instanceof MyGoldEntity) {
				MyGoldEntity entity = (MyGoldEntity) responseObj;
				if (entity.success == 1) {
					// The shown count is capped at 10: "14" shows "10" and "7" shows "7". A null
					// or non-numeric recordNum makes parseInt throw NumberFormatException.
					if (Integer.parseInt(entity.result.recordNum) > 10) {
						bindShyNumTv.setText("10");
					} else {
						bindShyNumTv.setText(entity.result.recordNum);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate, so the destroyed activity stops receiving events.
		super.onDestroy();
		// eventBus解除注册
		EventBus.getDefault().unregister(this);
	}
}
