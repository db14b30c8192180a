/*
 * Previews a coupon application built on another screen and submits it to the server.
 * bindClickEvent reads the coupon fields from the host activity's intent and copies them into
 * preferences. It then fills the card views and wires the submit button, whose listener passes the
 * stored fields to requestNetwork. The reply arrives in onHttpSuccess. On success it removes the
 * saved preference fields, then either posts a finish event or opens the coupon list, and finishes
 * the activity. On failure it shows an alert. The fields set in bindClickEvent are the ones sent,
 * so they must be filled before the button is clicked.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.MyCouponsActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 *申请优惠券时审核fragment
 */
public class ReviewCouponFragment extends BaseHttpFragment{
	/**
	 * Names of the intent extras read in bindClickEvent; whatever starts the host activity must
	 * put the coupon data under these keys. KEY_FINISH is the string posted on EventBus after a
	 * successful submit.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_DESC = "description";
	public static final String KEY_COLOR = "colorType";
	public static final String KEY_NUM = "num";
	public static final String KEY_TIME = "endTime";
	public static final String KEY_TIME_LONG = "time";
	public static final String KEY_TYPE = "couponsType";
	public static final String DISTANCE = "distance";
	public static final String KEY_FINISH = "finish";
	
	private String name;
	private String description;
	private int colorType;
	private String num;
	private String endTime;
	/**
	 * The end time as a number, sent to the server; endTime is only the text shown on the card.
	 */
	private Long time;
	private String couponsType;
	private String distance;
	
	private LinearLayout layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not applied against
		// the container.
		View view = inflater.inflate(R.layout.fragment_review_coupon, null);
		return view;
	}
	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
		final View view = getView();
		// Every later step needs the view and the activity, so it does nothing while the fragment
		// is detached.
		if(view == null || getActivity() == null || !isAdded()){
			return;
		}
		
		TextView reviewName = (TextView) view.findViewById(R.id.coupons_name);
		ImageView reviewMid = (ImageView) view.findViewById(R.id.coupons_mid);
		TextView reviewNum = (TextView) view.findViewById(R.id.coupons_backnum);
		TextView reviewTime = (TextView) view.findViewById(R.id.coupons_time);
		TextView reviewDesc = (TextView) view.findViewById(R.id.review_desc);
		TextView shopName = (TextView) view.findViewById(R.id.shop_name);
		TextView shopTel = (TextView) view.findViewById(R.id.shop_tel);
		TextView reviewBtn = (TextView) view.findViewById(R.id.review_coupon);
		layout = (LinearLayout) view.findViewById(R.id.coupons_layout);
		
		name = getActivity().getIntent().getStringExtra(KEY_NAME);
		description = getActivity().getIntent().getStringExtra(KEY_DESC);
		// Defaults to 1 when the extra is missing, which selects the first card style below.
		colorType = getActivity().getIntent().getIntExtra(KEY_COLOR, 1);
		num = getActivity().getIntent().getStringExtra(KEY_NUM);
		endTime = getActivity().getIntent().getStringExtra(KEY_TIME);
		// getLongExtra yields 0 when absent, so the request would then send "0" as the end time.
		time = getActivity().getIntent().getLongExtra(KEY_TIME_LONG, 0L);
		couponsType = getActivity().getIntent().getStringExtra(KEY_TYPE);
		distance = getActivity().getIntent().getStringExtra(DISTANCE);
		
		// Each field is kept in preferences under a COUPON_* key; onHttpSuccess removes these keys
		// only after a successful submit, so they remain after a failed or abandoned one.
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_NAME, name);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_DESC, description);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE, distance);
		PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.COUPON_COLOR, colorType);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_NUM, num);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME, endTime);
		PreferenceSettings.setSettingLong(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME_LONG, time);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE, couponsType);
		PreferenceSettings.setSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE, distance);
		
		// The shop name and phone come from preferences with an empty default, so an unset value
		// leaves the formatted label with a blank value.
		String mName = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.NAME, "");
		String phone = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.PHONE, "");
		
		// Values 1 to 3 each pick a matching head and middle drawable; any other value keeps the
		// layout's own backgrounds.
		if(colorType == 1){
			layout.setBackgroundResource(R.drawable.card_head1);
			reviewMid.setBackgroundResource(R.drawable.card_mid1);
		}
		if(colorType == 2){
			layout.setBackgroundResource(R.drawable.card_head2);
			reviewMid.setBackgroundResource(R.drawable.card_mid2);
		}
		if(colorType == 3){
			layout.setBackgroundResource(R.drawable.card_head3);
			reviewMid.setBackgroundResource(R.drawable.card_mid3);
		}
		// For the sub_type1 type the name is shown as an amount: name "10" becomes "10" plus the
		// yuan string plus sub_type1. Any other type gets name plus sub_type2.
		if(couponsType.equals(getString(R.string.sub_type1))){
			reviewName.setText(name+getString(R.string.yuan)+getString(R.string.sub_type1));
		}else{
			reviewName.setText(name+getString(R.string.sub_type2));
		}
		reviewNum.setText(String.format(getString(R.string.sub_coupon_num), num));
		reviewTime.setText(String.format(getString(R.string.coupons_time), endTime));
		reviewDesc.setText(getString(R.string.sub_coupon_desc_hint)+":"+description);
		shopName.setText(String.format(getString(R.string.use_shop), mName));
		shopTel.setText(String.format(getString(R.string.use_phone), phone));
		
		// The click sends the numeric time, not the display endTime, together with the other
		// values read above.
		reviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNetwork(name, time, colorType, description, num, couponsType, distance);
			}
		});
	}
	/**
	 * Builds the POST parameters for SUB_COUPONS as strings. A missing store id is sent as "0".
	 * The reply is parsed as BaseEntity and handled in onHttpSuccess, and the progress indicator
	 * is shown once the request is issued.
	 */
	private void requestNetwork(String name, Long endTime, int colorType, String description, String number, String couponsType, String distance){
		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0L);
		final HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("name", name);
		requestParams.put("endTime", String.valueOf(endTime));
		requestParams.put("colorType", String.valueOf(colorType));
		requestParams.put("description", description);
		requestParams.put("distance", distance);
		requestParams.put("num", number);
		requestParams.put("couponsType", couponsType);
		requestHttpPost(Protocol.ProtocolType.SUB_COUPONS, requestParams, BaseEntity.class);
		setProgressShown(true);
	}
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		// The reply can arrive after the fragment has left its activity; the code below needs the
		// activity.
		if(getActivity() == null || !isAdded()){
			return;
		}
		BaseEntity entity = (BaseEntity) responseObj;
		// Only success == 1 counts as accepted; any other value falls through to the alert branch.
		if(entity.success == 1){//申请成功
			// Removes the keys written in bindClickEvent so the next application starts empty.
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NAME);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DESC);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_COLOR);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NUM);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME_LONG);
			PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE);
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			
			// A non-empty "from" extra means another screen opened this one; posting KEY_FINISH
			// lets its subscribers react. Otherwise the coupon list is opened. In both cases this
			// activity then finishes.
			if(!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("from"))){
				EventBus.getDefault().post(KEY_FINISH);
			}else{
				Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
				UiUtils.startActivity(getActivity(), intent);
			}
			getActivity().finish();
		}else{
			// Falls back to the generic network error text when the server gives no message.
			String msg = entity.message;
			if(TextUtils.isEmpty(msg)){
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg , Style.ALERT);
		}
	}

}
