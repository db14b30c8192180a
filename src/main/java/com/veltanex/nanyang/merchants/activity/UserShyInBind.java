/*
 * Starts the scanner at once and sends the scanned code to GETJOINSTOREMSG. On success it stores
 * the store id, opens UserShyVerifyInfo with the shop's name, legal person, address and store id,
 * and then closes.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;

import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.JoinStoreEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码绑定: a clerk scans the shop's QR code (its key) to join the shop; like UserShySaoBing,
 * the shop found opens the confirmation screen.
 */
public class UserShyInBind extends BaseHttpActivity {
	private static final int REQ_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, CaptureActivity.class), REQ_SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, another request code or missing data closes this screen, since without
		// a code there is nothing to send.
		if (requestCode != REQ_SCAN || resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("checkCode", data.getStringExtra(CaptureActivity.KEY_BARCODE));
		reqParams.put("flag", "1");
		requestHttpPost(Protocol.ProtocolType.GETJOINSTOREMSG, reqParams, JoinStoreEntity.class);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		JoinStoreEntity entity = (JoinStoreEntity) responseObj;
		if (entity.success == 1) {
			// The result's id is stored as STORE_ID, while the separate storeId field goes to the
			// confirmation screen as its STOREID extra.
			PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, entity.result.id);
			Intent intent = new Intent(getActivity(), UserShyVerifyInfo.class);
			intent.putExtra(UserShyVerifyInfo.NAME, entity.result.name);
			intent.putExtra(UserShyVerifyInfo.LEGAL, entity.result.legal);
			intent.putExtra(UserShyVerifyInfo.ADDRESS, entity.result.address);
			intent.putExtra(UserShyVerifyInfo.STOREID, entity.result.storeId);
			startActivity(intent);
			finish();
		} else {
			// On a refused code the message is shown, this screen stays open and no new scan is
			// started.
			UiUtils.showCrouton(getActivity(), entity.message);
		}
	}
}
