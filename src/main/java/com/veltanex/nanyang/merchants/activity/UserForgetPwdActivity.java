/*
 * Collects a new password and its confirmation, checks both locally, and posts the confirmation
 * with the stored user id as a CHANGE_PWD request. A reply with success 1 opens
 * MainFragmentActivity with a "login" extra, posts UserFindPassword_2 on the default EventBus and
 * finishes this screen. Any other reply shows the server message, or a generic network error when
 * that message is empty. The activity stays registered on EventBus from onCreate until onDestroy,
 * and in that time any String event closes it.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.network.response.ChangePwdEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserForgetPwdActivity
 * @Description: 忘记密码--设置新密码
 */
public class UserForgetPwdActivity extends BaseHttpFragmentActivity implements OnClickListener {

	private EditText medPwd;

	private EditText medConfrimPwd;

	private TextView mtvBtn;

	private String mPwd;

	private String mPwdConfrim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_pwd);
		// Registering here lets onEvent receive Strings posted from other screens while this one
		// is alive.
		EventBus.getDefault().register(this);
		leftBackActionBarEvent(null);
		setActionBarTitle(R.string.user_set_pwd);
		medPwd = (EditText) findViewById(R.id.user_set_pwd);
		medConfrimPwd = (EditText) findViewById(R.id.user_set_pwd_confrim);
		mtvBtn = (TextView) findViewById(R.id.user_setpwd_submit);
		mtvBtn.setOnClickListener(this);

	}

	// 请求设置新密码
	private void requsetSetPwd() {

		if (getActivity() == null) {
			return;
		}
		// The checks run in order (empty, then length, then match) and each returns early, so only
		// the first failure is shown. For example, "abc" typed in both fields stops at the
		// six-character check and never reaches the match check.
		mPwd = medPwd.getText().toString();
		mPwdConfrim = medConfrimPwd.getText().toString();

		if (TextUtils.isEmpty(mPwd)) {
			UiUtils.showCrouton(getActivity(), R.string.user_edittext_empty);
			return;
		}

		if (TextUtils.isEmpty(mPwdConfrim)) {
			UiUtils.showCrouton(getActivity(), R.string.user_edittext_empty);
			return;
		}

		// 密码最少6位校验
		if (mPwd.length() < 6) {
			UiUtils.showCrouton(getActivity(), R.string.user_set_pwd_min);
			return;
		}
		// 确认密码最少6位校验
		if (mPwdConfrim.length() < 6) {
			UiUtils.showCrouton(getActivity(), R.string.user_set_pwd_min);
			return;
		}

		if (!mPwd.equals(mPwdConfrim)) {
			UiUtils.showCrouton(getActivity(), getString(R.string.user_set_pwd_captcha));
			return;
		}

		Map<String, String> reqParams = new HashMap<String, String>();

		// When no user id is stored, or it is empty, the request is still sent, with an empty
		// userId.
		if (!TextUtils.isEmpty(PreferenceSettings.getSettingString(getActivity(), SettingsField.USER_ID, ""))) {
			reqParams.put("userId", PreferenceSettings.getSettingString(getActivity(), SettingsField.USER_ID, ""));
		} else {
			reqParams.put("userId", "");
		}
		// Only the confirmation is sent; at this point it equals mPwd because the match check has
		// passed.
		reqParams.put("newPwd", mPwdConfrim);
		requestHttpPost(ProtocolType.CHANGE_PWD, reqParams, ChangePwdEntity.class);

		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(final ProtocolType urlType, Object responseObj) {

		super.onHttpSuccess(urlType, responseObj);

		if (getActivity() == null) {
			return;
		}

		if (urlType.equals(ProtocolType.CHANGE_PWD)) {

			BaseEntity entity = (BaseEntity) responseObj;

			// Only the value 1 counts as success; any other value takes the error branch.
			if (entity.success == 1) {
				Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
				intent.putExtra("value", "login");
				UiUtils.startActivity(getActivity(), intent);
				EventBus.getDefault().post(UserFindPassword.UserFindPassword_2);
				finishAfterCrouton();
			} else {
				String msg = entity.message;
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg);
			}
		}
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_setpwd_submit:
			requsetSetPwd();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEvent(String event) {
		// The event's value is not checked, so every String posted on the default bus closes this
		// screen.
		getActivity().finish();
	}

}
