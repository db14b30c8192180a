/*
 * Loads a clerk's profile from the server, prefills a form for name, phone, ID card number and
 * work experience, and saves edits back. onCreate binds views, wires listeners and posts a
 * GETCLERKINFO request. onHttpSuccess dispatches on the protocol type: it fills the form through
 * initDate, or after a SAVECLERKUSERINFO save it stores name and phone locally, posts a refresh
 * event and closes the screen. Work experience is picked from a popup of three fixed labels. The
 * submit button is enabled only while all four fields are non-empty, and that check is repeated
 * after loading, after a popup pick and after every text change.
 */
package com.veltanex.nanyang.merchants.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.veltanex.nanyang.merchants.network.response.GetClerkInfoEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserShyFillEditActivity1 extends BaseHttpActivity implements
		View.OnClickListener {
	private Button mSubmit;
	private EditText mName, mPhone, mIdCard;
	private TextView mWorkYear, youHao, mNameTs, mPhoneTs, mIdCardTs,
			mWorkYearTs;
	private ImageView mNameDel, mPhoneDel, mIdCardDel;
	private PopupWindow popupWindow;
	private MyAdapter adapter;
	private ListView listArea;

	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String ID_CARD = "id_card";
	public static final String JOB_EXR = "job_exr";
	public static final String YH_TEXT = "youhao";
	public static final String ZL_REFRESH = "refresh";
	private TextView mtvFillArea;
	/**
	 * Raw list of the three work-experience labels, filled in initRegister and read by position in
	 * both the popup adapter and its item click.
	 */
	private ArrayList list = new ArrayList();
	private String mBusinessArea;
	/**
	 * These mirror the current text of the name, phone and ID card fields. mTextWatcher updates
	 * them, and the submit gating in the watcher and in the popup click reads them instead of the
	 * widgets.
	 */
	private String mNameStr;
	private String mPhoneStr;
	private String mIdCardStr;
	/**
	 * Last successful GETCLERKINFO response; initDate reads from it.
	 */
	GetClerkInfoEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shy_info1);
		setActionBarTitle("个人资料");
		initView();
		initRegister();
		Request(true);

	}

	// 控件初始化
	private void initView() {
		mSubmit = (Button) findViewById(R.id.info_submit);
		mName = (EditText) findViewById(R.id.name);
		mPhone = (EditText) findViewById(R.id.phone);
		mIdCard = (EditText) findViewById(R.id.idcard);
		mWorkYear = (TextView) findViewById(R.id.work_year);
		youHao = (TextView) findViewById(R.id.youhao);
		mNameDel = (ImageView) findViewById(R.id.name_delete);
		mPhoneDel = (ImageView) findViewById(R.id.phone_delete);
		mIdCardDel = (ImageView) findViewById(R.id.idcard_delete);
		mNameTs = (TextView) findViewById(R.id.name_tishi);
		mPhoneTs = (TextView) findViewById(R.id.phone_tishi);
		mIdCardTs = (TextView) findViewById(R.id.idcard_tishi);
		mWorkYearTs = (TextView) findViewById(R.id.work_year_tishi);

	}

	// 注册
	private void initRegister() {
		mSubmit.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mNameDel.setOnClickListener(this);
		mPhoneDel.setOnClickListener(this);
		mIdCardDel.setOnClickListener(this);

		// The tag string tells the shared watcher class which mirror field to update: "1" for
		// name, "2" for phone, "3" for ID card.
		mName.addTextChangedListener(new mTextWatcher(mName, mNameDel, "1"));
		mPhone
				.addTextChangedListener(new mTextWatcher(mPhone, mPhoneDel, "2"));
		mIdCard.addTextChangedListener(new mTextWatcher(mIdCard, mIdCardDel,
				"3"));

		// These labels are also compared literally in the popup item click, so any change here
		// must be made there too.
		String[] str = { "2年以下", "2-5年", "5年以上" };
		for (int i = 0; i < str.length; i++) {
			list.add(str[i]);
		}
	}

	// 请求
	private void Request(boolean bool) {
		if (getActivity() == null)
			return;
		Map<String, String> requestParams = new HashMap<String, String>();
		// The clerk id comes from the stored USER_ID setting, with the default passed here if it
		// is unset.
		requestParams
				.put("clerkId", PreferenceSettings.getSettingString(
						getActivity(),
						PreferenceSettings.SettingsField.USER_ID, ""));
		requestHttpPost(
				com.veltanex.nanyang.merchants.network.Protocol.ProtocolType.GETCLERKINFO,
				requestParams, GetClerkInfoEntity.class);
		setProgressShown(bool);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (getActivity() == null)
			return;
		if (urlType
				.equals(Protocol.ProtocolType.GETCLERKINFO)) {
			GetClerkInfoEntity entity = (GetClerkInfoEntity) responseObj;

			// A success value of 1 means the load worked. Otherwise the server message is shown,
			// or the generic network error string if the message is empty.
			if (entity.success == 1) {
				mEntity = entity;
				initDate();
			} else {
				String msg = entity.message;
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg);
			}
		} else if (urlType
				.equals(Protocol.ProtocolType.SAVECLERKUSERINFO)) {

			BaseEntity entity = (BaseEntity) responseObj;
			if (entity.success == 1) {
				UiUtils.showCrouton(getActivity(), entity.message);
				// The refresh string is posted so EventBus subscribers can reload, then name and
				// phone are saved from the form fields before the screen finishes.
				EventBus.getDefault().post(ZL_REFRESH);
				PreferenceSettings.setSettingString(getActivity(),
								PreferenceSettings.SettingsField.NAME,
								mName.getText().toString());
				PreferenceSettings.setSettingString(getActivity(),
								PreferenceSettings.SettingsField.USER_PHONE,
								mPhone.getText().toString());
				getActivity().finish();
			} else {
				String msg = entity.message;
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg);
			}
		}
	}

	private void initDate() {

		// setText here fires mTextWatcher, which also sets the mirror strings. So after loading,
		// the mirrors match the prefilled values.
		if (!TextUtils.isEmpty(mEntity.getResult().getUserName())) {
			mName.setText(mEntity.getResult().getUserName());
			mNameDel.setVisibility(View.VISIBLE);
		} else {
			mNameDel.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mEntity.getResult().getMobile())) {
			mPhone.setText(mEntity.getResult().getMobile());
			mPhoneDel.setVisibility(View.VISIBLE);
		} else {
			mPhoneDel.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mEntity.getResult().getIdCard())) {
			mIdCard.setText(mEntity.getResult().getIdCard());
		}
		// This must stay after the ID card setText, because that call's watcher shows the delete
		// icon. A non-empty ID card is then locked against editing.
		mIdCardDel.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mIdCard.getText().toString())) {
			mIdCard.setEnabled(false);
		} else {
			mIdCard.setEnabled(true);
		}

		if (!TextUtils.isEmpty(mEntity.getResult().getFriendNo())) {
			youHao.setText("用户编号:" + mEntity.getResult().getFriendNo());
		}

		if (!TextUtils.isEmpty(mEntity.getResult().getJobExper())) {
			mWorkYear.setText(mEntity.getResult().getJobExper());
		}

		// Unlike the other gating checks, this one reads the widgets directly, since the fields
		// were just filled.
		if (!TextUtils.isEmpty(mName.getText().toString())
				&& !TextUtils.isEmpty(mPhone.getText().toString())
				&& !TextUtils.isEmpty(mIdCard.getText().toString())
				&& !TextUtils.isEmpty(mWorkYear.getText().toString())) {
			mSubmit.setBackgroundResource(R.color.tv_red);
			mSubmit.setEnabled(true);
		} else {
			mSubmit.setBackgroundResource(R.drawable.un_click_bg);
			mSubmit.setEnabled(false);
		}

	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);

	}

	/**
	 * 初始化popupwindow
	 */
	@SuppressLint("ResourceAsColor")
	private void AreaPop() {

		// Each call builds a new popup from the labels, sized to the work-experience view and
		// dropped down under it.
		View view = LayoutInflater.from(UserShyFillEditActivity1.this).inflate(
				R.layout.popwindow_list, null);
		adapter = new MyAdapter(UserShyFillEditActivity1.this, list);
		listArea = (ListView) view.findViewById(R.id.listView);
		listArea.setBackgroundColor(R.color.common_white);
		listArea.setAdapter(adapter);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(R.color.common_white));
		// Focusable and outside-touchable, with a background drawable set, so a tap outside closes
		// the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The width is taken from the laid-out anchor view, so the list lines up with the field it
		// fills.
		popupWindow.setWidth(mWorkYear.getWidth());
		popupWindow.showAsDropDown(mWorkYear);

	}

	/**
	 * Attaches the item listener to the listArea that AreaPop just created, so it must run after
	 * AreaPop, as onClick does.
	 */
	private void initview(final View v, final TextView textvew) {
		listArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen label, looked up in list by position, becomes the work-experience
				// text before the gating check runs.
				textvew.setText("" + list.get(position));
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
				// The mirror strings stay null until a watcher has fired for each field, so the
				// button stays disabled until then.
				if (!TextUtils.isEmpty(mNameStr)
						&& !TextUtils.isEmpty(mPhoneStr)
						&& !TextUtils.isEmpty(mIdCardStr)
						&& !TextUtils.isEmpty(mWorkYear.getText().toString())) {
					mSubmit.setBackgroundResource(R.color.tv_red);
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setBackgroundResource(R.drawable.un_click_bg);
					mSubmit.setEnabled(false);
				}

			}
		});
	}

	/**
	 * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x. For example,
	 * 17 digits plus "X" matches the third alternative.
	 */
	public static boolean is18ByteIdCard(String idCard) {
		Pattern pattern1 = Pattern
				.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
		Matcher matcher = pattern1.matcher(idCard);
		return matcher.matches();
	}

	/* 点击提交—— */
	private void requset() {
		if (getActivity() == null)
			return;
		// Checks run in order: name, phone, ID card, then work experience. Only the first failure
		// is shown, and nothing is sent until all pass.
		if (TextUtils.isEmpty(mName.getText().toString())) {
			UiUtils.showCrouton(getActivity(), "请输入姓名！");
		} else if (TextUtils.isEmpty(mPhone.getText().toString())) {
			UiUtils.showCrouton(getActivity(), "请输入电话！");
		} else if (!(Pattern
				.matches(
						"^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{2}[0-9Xx]$",
						mIdCard.getText().toString()))
				&& !(Pattern
						.matches(
								"^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$",
								mIdCard.getText().toString()))) {
			// Shown when the ID card matches neither pattern. The first is a 15-character form:
			// nonzero digit, seven digits, two-digit month and day, two digits and a final digit
			// or X. The second is an 18-character form: six digits, a four-digit year starting 1
			// to 9, month, day, three digits and a final digit or X.
			UiUtils.showCrouton(getActivity(), "请输入正确的身份证号！");
		} else if (TextUtils.isEmpty(mWorkYear.getText().toString())) {
			UiUtils.showCrouton(getActivity(), "请输入工作经验！");
		} else {
			// Name and phone use the public key constants, while idCard and jobExper are literal
			// keys.
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put(NAME, mName.getText().toString());
			reqParams.put(PHONE, mPhone.getText().toString());
			reqParams.put("idCard", mIdCard.getText().toString());
			reqParams.put("jobExper", mWorkYear.getText().toString());
			requestHttpPost(
					com.veltanex.nanyang.merchants.network.Protocol.ProtocolType.SAVECLERKUSERINFO,
					reqParams, BaseEntity.class);
			setProgressShown(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tap builds a new popup and then attaches the item listener to its list.
		case R.id.work_year:
			AreaPop();
			initview(v, mWorkYear);
			break;
		case R.id.name_delete:
			// Clearing a field fires its watcher, which hides the delete icon and disables submit.
			mName.setText("");
			break;
		case R.id.phone_delete:
			mPhone.setText("");
			break;
		case R.id.idcard_delete:
			mIdCard.setText("");
			break;
		case R.id.info_submit:
			requset();
			break;

		}
	}

	/**
	 * One class serves all three text fields. The tag string passed in picks which mirror field is
	 * updated, and the delete icon passed in is shown or hidden to match.
	 */
	class mTextWatcher implements TextWatcher {

		EditText editw;
		ImageView imgw;
		String strw;

		public mTextWatcher(EditText editw, ImageView imgw, String strw) {
			this.editw = editw;
			this.imgw = imgw;
			this.strw = strw;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each branch stores the field's full text in its mirror and shows the delete icon
			// only while that text is non-empty.
			if (strw.equals("1")) {
				mNameStr = editw.getText().toString();
				if (mNameStr.length() > 0) {
					imgw.setVisibility(View.VISIBLE);
				} else {
					imgw.setVisibility(View.GONE);
				}
			} else if (strw.equals("2")) {
				mPhoneStr = editw.getText().toString();
				if (mPhoneStr.length() > 0) {
					imgw.setVisibility(View.VISIBLE);
				} else {
					imgw.setVisibility(View.GONE);
				}
			} else if (strw.equals("3")) {
				mIdCardStr = editw.getText().toString();
				if (mIdCardStr.length() > 0) {
					imgw.setVisibility(View.VISIBLE);
				} else {
					imgw.setVisibility(View.GONE);
				}
			}

			// After any edit, submit is enabled only if all three mirrors and the work-experience
			// text are non-empty.
			if (!TextUtils.isEmpty(mNameStr) && !TextUtils.isEmpty(mPhoneStr)
					&& !TextUtils.isEmpty(mIdCardStr)
					&& !TextUtils.isEmpty(mWorkYear.getText().toString())) {
				mSubmit.setBackgroundResource(R.color.tv_red);
				mSubmit.setEnabled(true);
			} else {
				mSubmit.setBackgroundResource(R.drawable.un_click_bg);
				mSubmit.setEnabled(false);
			}
		}
	}
}
