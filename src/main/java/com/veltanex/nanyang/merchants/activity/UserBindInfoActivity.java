/*
 * Binds a retail licence number to the account. The submit button trims the input, rejects it when
 * empty and posts it as "code". A successful reply stores the number and opens the main screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定证件 (specFinish "0"): the account enters the shop's tobacco retail licence number, which the
 * server checks (CHECKLICENSED) and binds; then the main screen.
 */
public class UserBindInfoActivity extends BaseHttpActivity {
	private EditText mLicense;
	/**
	 * This is set on each submit and read when the reply arrives, so it holds the last number
	 * sent.
	 */
	private String license;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_info);
		setActionBarTitle("绑定许可证");
		mLicense = (EditText) findViewById(R.id.bind_license);
		findViewById(R.id.bind_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				license = mLicense.getText().toString().trim();
				if (TextUtils.isEmpty(license)) {
					UiUtils.showCrouton(getActivity(), R.string.edit_zmzh_empty_hint);
					return;
				}
				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("code", license);
				requestHttpPost(Protocol.ProtocolType.CHECKLICENSED, reqParams, BaseEntity.class);
			}
		});
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		BaseEntity entity = (BaseEntity) responseObj;
		if (entity.success == 1) {
			// The licence is saved only after the server accepts it; a refused number leaves the
			// stored value unchanged and the screen open with the server's message.
			PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, license);
			Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
			intent.putExtra("value", "login");
			UiUtils.startActivity(getActivity(), intent);
			// Finishing here drops this screen from the back stack, so Back from the main screen
			// does not return to the licence form.
			finish();
		} else {
			UiUtils.showCrouton(getActivity(), entity.message);
		}
	}
}
