/*
 * Runs one of two flows on a single screen, chosen by the hosting activity's "type" extra. The
 * value "regist" registers; any other value resets the password and hides the license check and
 * the code button. Registration has a fixed order enforced by isYz: the license number must pass
 * CHECKLICENSED before a code can be requested or registration submitted. Each button disables
 * itself while its request runs, and onHttpSuccess decides per request type what to keep or
 * restore. The code button counts down from 60 seconds by reposting runnable through handler.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.feas.receive.SMSBroadcastReceiver;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends BaseHttpFragment {
	public static final String KEY_TYPE_STRING = "type";
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private View view;
	private TextView registered;
	private TextView code_text;
	private EditText editInputTel;
	private EditText edit_input_code;
	private String tel;
	private String zmzh;
	private String code;
	private String type;
	private TextView yzzmzh_text;
	private EditText yzzmzh_num;
	private LinearLayout yzzmzh_layout;
	private LinearLayout lay_getCode;
	/**
	 * Seconds left on the code-button countdown; put back to 60 when the countdown ends or any
	 * request gets an unsuccessful reply.
	 */
	private int recLen = 60;
	/**
	 * Set only by a successful CHECKLICENSED reply and never cleared in this class; it gates both
	 * requestGetCodeNetwork and requestRegisterNetwork.
	 */
	private boolean isYz=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_register, null);
		D.loge("onCreate-----------");
		yzzmzh_layout=(LinearLayout)view.findViewById(R.id.yzzmzh_layout);
		lay_getCode=(LinearLayout)view.findViewById(R.id.lay_getCode);
		yzzmzh_num = (EditText) view.findViewById(R.id.yzzmzh_num);
		editInputTel = (EditText) view.findViewById(R.id.edit_input_tel);
		edit_input_code = (EditText) view.findViewById(R.id.edit_input_code);
		yzzmzh_text = (TextView) view.findViewById(R.id.yzzmzh_text);
		code_text = (TextView) view.findViewById(R.id.tv_click_code);
		registered = (TextView) view.findViewById(R.id.tv_regist_submit);
		
		// Views are bound before this check, so the fields are set even when it returns early.
		if (getActivity() == null || !isAdded()) {
			return view;
		}
		// The mode comes from the activity's intent, not fragment arguments; the submit button
		// reads it again on each click.
		String stringExtra = getActivity().getIntent().getStringExtra("type");
		if (TextUtils.equals(stringExtra, "regist")) 
		{
			yzzmzh_layout.setVisibility(View.VISIBLE);
			registered.setText(getString(R.string.btn_register));
		}else{
			// Reset mode hides the license-check button and the code row, and requestResetNetwork
			// does not test isYz.
			yzzmzh_text.setVisibility(View.GONE);
			lay_getCode.setVisibility(View.GONE);
			editInputTel.setHint(R.string.user_reg_tel_hint);
			registered.setText(getString(R.string.btn_sure));
		}

		return view;

	}

	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
		yzzmzh_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() == null || !isAdded()) {
					return;
				}

				// An empty or all-space entry is rejected locally and no request is sent.
				String num = yzzmzh_num.getText().toString().trim();

				if (TextUtils.isEmpty(num))
				{
					UiUtils.showCrouton(getActivity(),getString(R.string.txt_yzzmzh_null), Style.ALERT);
				}else{
					requestYzzmzhNetwork(yzzmzh_num.getText().toString().trim());
				}
			}
		});
		
		code_text.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				
				requestGetCodeNetwork();
				
			}
		});

		registered.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getActivity() == null || !isAdded()) {
					return;
				}
				String stringExtra = getActivity().getIntent().getStringExtra(
						"type");
				if (TextUtils.equals(stringExtra, "regist")) {
					requestRegisterNetwork();
				} else {
					requestResetNetwork();
				}
			}
		});
	}

	/**
	 * 是否为手机号
	 */
	public boolean isMobileNum(String mobiles) {
		// Accepts 11 digits: 1, a listed second-and-third digit pair, then 8 digits; 13812345678
		// matches, 12012345678 does not because 2 is not a listed second digit.
		Pattern p = Pattern
				.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[6-8]|8[02-9])\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 验证证明证号
	private void requestYzzmzhNetwork(String code) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("code", code);
		requestHttpPost(Protocol.ProtocolType.CHECKLICENSED, requestParams,
				BaseEntity.class);
		setProgressShown(true);
		// Stays disabled after a successful check; an unsuccessful reply or onHttpFailure enables
		// it again.
		yzzmzh_text.setEnabled(false);
	}

	Handler handler = new Handler();

	// 获取验证码
	private void requestGetCodeNetwork() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		tel = editInputTel.getText().toString().trim();
		// Checks run in order and stop at the first failure; only the length is tested here, not
		// whether the 11 characters are digits.
		if (TextUtils.isEmpty(tel)) {
			UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint,
					Style.ALERT);
		} else if (tel.length() != 11) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.user_phone_alert), Style.ALERT);
		} else if (!isYz) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.user_yzzmzh_alert), Style.ALERT);
		} else {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("client", "1");
			requestParams.put("phone", tel);
			String stringExtra = getActivity().getIntent().getStringExtra(
					"type");
			if (TextUtils.equals(stringExtra, "regist")) {
				// The code type sent follows the same intent extra as the screen mode.
				requestParams.put("type", "SH_REG");
			} else {
				requestParams.put("type", "SH_ZH");
			}
			requestHttpPost(Protocol.ProtocolType.GETCHECKCODE, requestParams,
					BaseEntity.class);
			setProgressShown(true);
			code_text.setEnabled(false);
			// The label shows 60 at once and the first tick comes a second later; each tick posts
			// the runnable again.
			handler.postDelayed(runnable, 1000);
			code_text.setText(recLen + getString(R.string.mhcxfs));
			code_text.setBackgroundResource(R.drawable.common_button_grey_s);

		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A tick after the fragment is detached does nothing and does not repost, which ends
			// the countdown.
			if (isAdded() && getActivity() != null) {
				// Trace: ticks take recLen from 60 down to 1, showing 59 … 1; the tick that finds
				// 1 restores the button instead of reposting, about 60 seconds after the request.
				if (recLen == 1) {
					recLen = 60;
					code_text.setEnabled(true);
					code_text.setText(getString(R.string.regist_click_hq));
					code_text
							.setBackgroundResource(R.drawable.common_button_blue_s);
				} else {
					recLen--;
					code_text.setText(recLen + getString(R.string.mhcxfs));
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	// 提交注册
	private void requestRegisterNetwork() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		tel = editInputTel.getText().toString().trim();
		zmzh = yzzmzh_num.getText().toString().trim();
		code = edit_input_code.getText().toString().trim();
		
		// Registration stops at the first failing check: phone empty, phone length, license empty,
		// license not yet verified, code empty.
		if (TextUtils.isEmpty(tel)) {
			UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint, Style.ALERT);
		} else if (tel.length() != 11) {
			UiUtils.showCrouton(getActivity(),getString(R.string.user_phone_alert), Style.ALERT);
		} else if (TextUtils.isEmpty(zmzh)) {
			UiUtils.showCrouton(getActivity(),getString(R.string.edit_zmzh_empty_hint), Style.ALERT);
		} else if (!isYz) {
			UiUtils.showCrouton(getActivity(),getString(R.string.user_yzzmzh_alert), Style.ALERT);
		} else if (TextUtils.isEmpty(code)) {
			UiUtils.showCrouton(getActivity(),	getString(R.string.edit_code_empty_hint), Style.ALERT);
		} else {
			Map<String, String> requestParams = new HashMap<String, String>();
			// The server gets the license number as userName and the SMS code as pwd.
			requestParams.put("userName", zmzh);
			requestParams.put("pwd", code);
			requestParams.put("phone", tel);
			requestParams.put("client", "1");

			requestHttpPost(Protocol.ProtocolType.USER_REG, requestParams,
					BaseEntity.class);
			setProgressShown(true);
			registered.setEnabled(false);
		}

	}

	// 修改密码
	private void requestResetNetwork() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		tel = editInputTel.getText().toString().trim();
		zmzh = yzzmzh_num.getText().toString().trim();
		// Reset needs only the phone and license number; no SMS code or prior license check is
		// required.
		if (TextUtils.isEmpty(tel)) {
			UiUtils.showCrouton(getActivity(), R.string.edit_tel_empty_hint,
					Style.ALERT);
		} else if (tel.length() != 11) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.user_phone_alert), Style.ALERT);
		} else if (TextUtils.isEmpty(zmzh)) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.edit_zmzh_empty_hint), Style.ALERT);
		} else {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("phone", tel);
			requestParams.put("licensed", zmzh);
			requestParams.put("client", "1");
			requestHttpPost(Protocol.ProtocolType.USER_RESETPWD, requestParams,
					BaseEntity.class);
			setProgressShown(true);
			registered.setEnabled(false);
		}

	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);

		if (getActivity() == null || !isAdded()) {
			return;
		}

		BaseEntity entity = (BaseEntity) responseObj;

		if (entity.success == 1) {
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			
			if (urlType.equals(Protocol.ProtocolType.USER_RESETPWD)
					|| urlType.equals(Protocol.ProtocolType.USER_REG)) 
			{
				PreferenceSettings.setSettingString(getActivity(),
						PreferenceSettings.SettingsField.USER_NAME, zmzh);
				PreferenceSettings.setSettingString(getActivity(),
						PreferenceSettings.SettingsField.USER_PSWD, tel.substring(tel.length() - 4,tel.length()));
				this.finishAfterCrouton();
			}
			
			// Marks the license number as verified and locks its field so the checked value cannot
			// be edited afterwards.
			if (urlType.equals(Protocol.ProtocolType.CHECKLICENSED)) 
			{
				isYz=true;
				yzzmzh_num.setFocusable(false);
			}
			
			if (urlType.equals(Protocol.ProtocolType.GETCHECKCODE)) 
			{
				UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			}
			
		} else {
			// Any unsuccessful reply, whatever request it answers, stops the countdown, unlocks
			// the license field and re-enables all three buttons.
			yzzmzh_num.setFocusable(true);
			yzzmzh_text.setEnabled(true);
			handler.removeCallbacks(runnable);
			recLen = 60;
			code_text.setEnabled(true);
			code_text.setText(getString(R.string.regist_click_hq));
			code_text.setBackgroundResource(R.drawable.common_button_blue_s);
			registered.setEnabled(true);
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	@Override
	protected void onHttpFailure(String errorStr, String statusStr) {
		super.onHttpFailure(errorStr, statusStr);
		// Only the submit and license-check buttons are re-enabled here; the code button and its
		// countdown are left as they were.
		registered.setEnabled(true);
		yzzmzh_text.setEnabled(true);
	}

}
