/*
 * Shows the store's gold coin count. Once the view exists, it posts a GET_GOLD request carrying
 * the stored user id. Only a successful reply binds the views: the store name comes from the
 * fragment arguments and the count comes from the response. Tapping either link opens
 * GeneralSubActivity, which hosts the gold detail or exchange record fragment named in the intent
 * extras. Any other reply code is passed to UiUtils.updateAndLogin.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**我的金币
 */
public class MyGoldFragment extends BaseHttpFragment implements View.OnClickListener{
	public static final String MY_STORE_NAME = "storeName";
	public static final String MY_GOLD_NUM = "myGoldNum";
	private TextView goldDetail;
	private TextView goldNumText;
	private TextView shopName;
	private TextView exchangeRecord;
	/**
	 * Stays "0" until a successful GET_GOLD reply replaces it, and it is only shown once initView
	 * runs.
	 */
	private String goldNum = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_my_glod, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are not bound here. Until the request succeeds and initView runs, the TextView
		// fields stay null and no click listeners are set.
		requestStoerInfo();
	}

	/**
	 * Does nothing once the view is gone (getView() is null). It expects arguments holding
	 * MY_STORE_NAME, because getArguments() is dereferenced without a check.
	 */
	private void initView() {
		View view = getView();
		if (view != null) {
			goldDetail = (TextView) view.findViewById(R.id.gold_detail_text);
			goldNumText = (TextView) view.findViewById(R.id.glod_count);
			shopName = (TextView) view.findViewById(R.id.shop_name);
			exchangeRecord = (TextView) view.findViewById(R.id.exchange_record);
			String storeName = getArguments().getString(MY_STORE_NAME);
			shopName.setText(storeName);
			goldNumText.setText(goldNum);
			goldDetail.setOnClickListener(this);
			exchangeRecord.setOnClickListener(this);
		}
	}

	
	/**
	 * 请求我的网络，返回信息
	 */
	private void requestStoerInfo() {
		Map<String, String> reqParams = new HashMap<String, String>();

		// Falls back to an empty user id when none is stored.
		reqParams.put("userId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""));
		requestHttpPost(Protocol.ProtocolType.GET_GOLD, reqParams, GetMyStoreInfoEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType.equals(Protocol.ProtocolType.GET_GOLD)) {
			GetMyStoreInfoEntity entity = (GetMyStoreInfoEntity)responseObj;
			
			// A success value of 1 means the gold number is present. Every other value, with its
			// message, goes to updateAndLogin.
			if(entity.success==1) {// 成功
				goldNum = entity.result.goldNum;
				initView();
			} else {// 异常
				// The reply can arrive after the fragment is detached, so the activity is checked
				// before it is used.
				if(getActivity() != null && isAdded()) {
					UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
				}
			}
		}
	}

	@Override
	protected void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		// One intent serves both targets. key_class carries the fragment class name to host and
		// key_title carries the screen title.
		Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
		switch(v.getId()) {
			case R.id.gold_detail_text:
				intent.putExtra("key_class", GoldDetailFragment.class.getName());
				intent.putExtra("key_title", getString(R.string.gold_detail));
				UiUtils.startActivity(getActivity(), intent);
				break;
			case R.id.exchange_record:
				intent.putExtra("key_class", ExchangeRecordFragment.class.getName());
				intent.putExtra("key_title", getString(R.string.dh_record));
				UiUtils.startActivity(getActivity(), intent);
				break;
			// Clicks from any other view fall through without starting anything.
			default:
				break;
		}
	}
}
