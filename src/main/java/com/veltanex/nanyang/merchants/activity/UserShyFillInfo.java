/*
 * Collects a newly registered user's name, phone, ID number and work experience and saves them to
 * the server. The greeting shows the user number read from preferences. Three text watchers and
 * the work-experience popup keep four readiness flags, and the submit button turns red and
 * clickable only when all four are set. Submitting checks every field again and posts them. On a
 * reply with success 1 it stores name and phone locally, opens store binding when no store ID is
 * saved or the main screen otherwise, and closes itself.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UserShyFillInfo extends BaseHttpActivity implements View.OnClickListener {

	public static String TYPE = "type";
	private Button mSubmit;
	private TextView mYouhao;
	private EditText mName;
	private EditText mPhone;
	private EditText mIdCard;
	private TextView mWorkYear;
	private PopupWindow popupWindow;
	private MyAdapter adapter;
	private ListView listArea;
	private TextView mtvFillArea;
	private String mBusinessArea;

	private ImageView mNameDel, mPhoneDel, mIdCardDel;
	private TextView mNameTs, mPhoneTs, mIdCardTs, mWorkYearTs;

	private String mNameStr, mPhoneStr, mIdCardStr;
	/**
	 * Readiness flags: the first three track whether each text field is non-empty; isWork becomes
	 * true once an experience option is picked and is never reset here.
	 */
	private boolean isName, isPhone, isIdcard, isWork;
	
	/**
	 * User number shown in the greeting; empty when no value is stored.
	 */
	private String FriendNo;

	/**
	 * Raw list holding the three experience labels; both the popup adapter and the item click
	 * handler index into it by position.
	 */
	private ArrayList list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shy_info);
		setActionBarTitle("完善信息");

		// Must be read before initRegister, which builds the greeting text from it.
		FriendNo = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.FRIENDNO, "");
		initView();
		initRegister();
	}

	private void initView() {
		mSubmit = (Button) findViewById(R.id.info_submit);
		mYouhao = (TextView) findViewById(R.id.youhao);
		mName = (EditText) findViewById(R.id.name);
		mPhone = (EditText) findViewById(R.id.phone);
		mIdCard = (EditText) findViewById(R.id.idcard);
		mWorkYear = (TextView) findViewById(R.id.work_year);
		mNameDel = (ImageView) findViewById(R.id.name_delete);
		mPhoneDel = (ImageView) findViewById(R.id.phone_delete);
		mIdCardDel = (ImageView) findViewById(R.id.idcard_delete);
		mNameTs = (TextView) findViewById(R.id.name_tishi);
		mPhoneTs = (TextView) findViewById(R.id.phone_tishi);
		mIdCardTs = (TextView) findViewById(R.id.idcard_tishi);
		mWorkYearTs = (TextView) findViewById(R.id.work_year_tishi);
	}

	private void initRegister() {
		mSubmit.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mNameDel.setOnClickListener(this);
		mPhoneDel.setOnClickListener(this);
		mIdCardDel.setOnClickListener(this);

		// The tag string tells the shared watcher class which field and flag it updates.
		mName.addTextChangedListener(new mTextWatcher(mName, mNameDel, "1"));
		mPhone.addTextChangedListener(new mTextWatcher(mPhone, mPhoneDel, "2"));
		mIdCard.addTextChangedListener(new mTextWatcher(mIdCard, mIdCardDel, "3"));

		mYouhao.setText("注册成功！您的用户编号是" + FriendNo + "，请完善以下信息");

		String[] str = { "2年以下", "2-5年", "5年以上" };
		for (int i = 0; i < str.length; i++) {
			list.add(str[i]);
		}
	}

	/**
	 * Builds a new popup and adapter on every call, shows the experience list as a drop-down under
	 * the work-year field and sizes it to that field's width. It also replaces listArea, which
	 * initview then wires, so it has to run first.
	 */
	@SuppressLint("ResourceAsColor")
	private void AreaPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
		adapter = new MyAdapter(UserShyFillInfo.this, list);
		listArea = (ListView) view.findViewById(R.id.listView);
		listArea.setAdapter(adapter);

		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.common_white));
		// Focusable plus outside-touchable with a background drawable lets a tap outside close the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setWidth(mWorkYear.getWidth());

		popupWindow.showAsDropDown(mWorkYear);
	}

	/**
	 * Attaches the item click handler to the list just created by AreaPop. Picking a row copies
	 * its label into the work-year field, sets isWork, closes the popup and repeats the
	 * all-four-flags check the text watchers use. For example, picking 2-5年 with all three text
	 * fields filled turns the button red and clickable.
	 */
	private void initview(final View v, final TextView textvew) {
		listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				isWork = true;
				textvew.setText(list.get(position) + "");
				if (textvew.getText().toString().equals("2年以下")) {
					mBusinessArea = "2年以下";
				}
				if (textvew.getText().toString().equals("2-5年")) {
					mBusinessArea = "2-5年";
				}
				if (textvew.getText().toString().equals("5年以上")) {
					mBusinessArea = "5年以上";
				}
				popupWindow.dismiss();

				
				if (isName && isPhone && isIdcard && isWork) {
					mSubmit.setBackgroundResource(R.drawable.common_button_red_s);
					mSubmit.setClickable(true);
				} else {
					mSubmit.setBackgroundResource(R.drawable.un_click_bg);
					mSubmit.setClickable(false);
				}
			}
		});
	}

	/**
	 * Checks the fields in order and stops at the first failure with a notice: name, phone, ID
	 * number, work year. The four values are posted only when all checks pass, and the reply
	 * arrives in onHttpSuccess.
	 */
	private void requset() {
		if (getActivity() != null) {
			if (TextUtils.isEmpty(mName.getText().toString())) {
				UiUtils.showCrouton(getActivity(), "请输入姓名！");
			} else if (TextUtils.isEmpty(mPhone.getText().toString())) {
				
				UiUtils.showCrouton(getActivity(), "请输入电话！");
				
			} else if (!Pattern.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{2}[0-9Xx]$",mIdCard.getText().toString())
					&& !Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$",mIdCard.getText().toString())) {
				
				// Reached when the ID matches neither accepted pattern. One is a 15-character
				// form: a leading 1-9, month and day fields, and a final digit or X. The other is
				// an 18-character form with a four-digit year. An empty field fails both, so it
				// needs no separate empty check.
				UiUtils.showCrouton(getActivity(), "请输入正确的身份证号！");

			} else if (TextUtils.isEmpty(mWorkYear.getText().toString())) {
				UiUtils.showCrouton(getActivity(), "请输入工作经验！");
			} else {

				Map<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("name", mName.getText().toString());
				reqParams.put("phone", mPhone.getText().toString());
				reqParams.put("idCard", mIdCard.getText().toString());
				reqParams.put("jobExper", mWorkYear.getText().toString());
				requestHttpPost(Protocol.ProtocolType.SAVECLERKUSERINFO, reqParams, BaseEntity.class);
				setProgressShown(true);
			}
		}
	}

	/**
	 * Handles only the SAVECLERKUSERINFO reply. On success 1 the entered name and phone are cached
	 * in preferences before navigating. On any other code the server message is shown, or the
	 * generic network error string when the message is empty.
	 */
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (getActivity() != null) {
			if (urlType.equals(Protocol.ProtocolType.SAVECLERKUSERINFO)) {
				BaseEntity entity = (BaseEntity) responseObj;
				if (entity.success == 1) {
					PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, mName.getText().toString());
					PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.USER_PHONE, mPhone.getText().toString());
					// An empty saved store ID means the user has no store yet, so the binding
					// screen opens with type 1000; otherwise the main screen opens.
					if ("".equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""))) {
						//绑定门店
						Intent intent = new Intent(UserShyFillInfo.this.getActivity(), UserShyBingCust.class);
						intent.putExtra(UserShyBingCust.TYPE, 1000);
						UiUtils.startActivity(getActivity(), intent);

					} else {

						//返回主页
						Intent intent = new Intent(UserShyFillInfo.this.getActivity(), MainFragmentActivity.class);
						intent.putExtra(UserShyBingCust.TYPE, 1000);
						UiUtils.startActivity(getActivity(), intent);
					}
					// Closing this screen keeps it off the back stack after either navigation.
					finish();
				} else {
					String msg = entity.message;
					if (TextUtils.isEmpty(msg)) {
						msg = getString(R.string.common_network_error);
					}
					UiUtils.showCrouton(getActivity(), msg);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_year:
			AreaPop();
			// Must follow AreaPop, which creates listArea; in the other order the first click
			// would reach a null list.
			initview(v, mWorkYear);
			break;
		case R.id.info_submit:
			requset();
			break;
		}
	}

	/**
	 * 监听键盘返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it does not close the screen; all other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Shared watcher for the three text fields; strw selects which string and flag to refresh: 1
	 * for name, 2 for phone, 3 for ID.
	 */
	class mTextWatcher implements TextWatcher {

		EditText editw;
		ImageView imgw;
		String strw;

		public mTextWatcher(EditText e, ImageView i, String str) {
			editw = e;
			imgw = i;
			strw = str;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * After every edit the selected flag is recomputed from whether the field is non-empty,
		 * and then the button state is rebuilt from all four flags. Example: clearing the phone
		 * field sets isPhone false, so the button goes grey and unclickable even if the other
		 * three flags are set.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// 监听姓名
			if (strw.equals("1")) {
				mNameStr = editw.getText().toString();
				if (mNameStr.length() > 0) {
					isName = true;
				} else
					isName = false;
			}

			// 监听手机号码
			else if (strw.equals("2")) {
				mPhoneStr = editw.getText().toString();
				if (mPhoneStr.length() > 0) {
					isPhone = true;
				} else
					isPhone = false;
			}

			// 监听身份证
			else if (strw.equals("3")) {
				mIdCardStr = editw.getText().toString();
				if (mIdCardStr.length() > 0) {
					isIdcard = true;
				} else
					isIdcard = false;
			}
			
			if (isName && isPhone && isIdcard && isWork) {
				mSubmit.setBackgroundResource(R.drawable.common_button_red_s);
				mSubmit.setClickable(true);
			} else {
				mSubmit.setBackgroundResource(R.drawable.un_click_bg);
				mSubmit.setClickable(false);
			}
		}
	}

}
