/*
 * Edits one store profile field, chosen by the KEY_TYPE extra and starting from the text in
 * KEY_VALUE. The confirm action sends the text with the saved store and user ids as a
 * STORE_INFO_UPD request. On success the server message is shown, KEY_REFRESH is posted on the
 * default EventBus, and the screen closes after the crouton; on failure the screen stays open with
 * an error.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

public class MyInfoEditActivity extends BaseHttpActivity {
	public final static String KEY_TITLE = "title";
	public final static String KEY_TYPE = "type";
	public final static String KEY_VALUE = "value";
	public final static String KEY_REFRESH = "refresh";
	private EditText mEdit;
	private TextView mInfo;
	/**
	 * One of "name", "addr" or "tel"; it picks both the input setup and the request parameter.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_info_edit);
		String title = getIntent().getStringExtra(KEY_TITLE);
		setActionBarTitle(title);
		rightActionBarEvent(getResources().getDrawable(R.drawable.img_confirm));
		initView();
	}

	 @Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		requestNetwork();
	}

	private void initView() {
		mEdit = (EditText) findViewById(R.id.edit_info_edit);
		mInfo = (TextView) findViewById(R.id.edit_info);
		type = getIntent().getStringExtra(KEY_TYPE);
		String value = getIntent().getStringExtra(KEY_VALUE);
		// KEY_VALUE must be present, because its length is read next to put the cursor at the end,
		// and a null value would throw.
		mEdit.setText(value);
		// 设置初始光标位置
		mEdit.setSelection(value.length());

		// type must be non-null, since equals is called on it; "name" leaves mInfo visible, and
		// "addr" and "tel" hide it.
		if (type.equals("addr")) {
			mInfo.setVisibility(View.GONE);
		}
		if (type.equals("tel")) {
			mInfo.setVisibility(View.GONE);
			// Phone numbers get numeric input.
			mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

	}

	/** 用户信息 --> 完善修改信息 */
	public void requestNetwork() {
		// Ids that were never saved fall back to 0 and are sent as "0".
		Long userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0L);
		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);
		String value = mEdit.getText().toString();
		Map<String, String> requestParams = new HashMap<String, String>();
		// For any other type, no field value is sent, only the two ids.
		if (type.equals("name")) {
			requestParams.put("userName", value);
		} else if (type.equals("addr")) {
			requestParams.put("address", value);
		} else if (type.equals("tel")) {
			requestParams.put("phone", value);
		}
		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("userId", String.valueOf(userId));
		requestHttpPost(Protocol.ProtocolType.STORE_INFO_UPD, requestParams, BaseEntity.class);
		setProgressShown(true, 1);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		BaseEntity entity = (BaseEntity) responseObj;
		if (entity.success == 1) {
			UiUtils.showCrouton(this, entity.message, Style.CONFIRM);
			// Posts the string "refresh" before the screen finishes.
			EventBus.getDefault().post(KEY_REFRESH);
			finishAfterCrouton();
		} else {
			String error = entity.message;
			if (TextUtils.isEmpty(error)) {
				error = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(this, error, Style.ALERT);
		}

	}
}
