/*
 * Lets a merchant compose a coupon (type, name or prize amount, count, end date, distance value,
 * description and color style) and then submit it or preview it. initView looks up the views,
 * restores a draft saved under the PreferenceSettings COUPON_* keys, and attaches every listener.
 * The submit and review buttons run the same checks before posting SUB_COUPONS or opening the
 * review screen. The fields colorType, time and couponsType carry the current choices from the
 * listeners into the request. EventBus strings "finish" and "restart" close or rebuild the screen,
 * and the action bar's right button starts a barcode capture whose code is posted as
 * CONSUMER_USECOUPONS.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ReviewCouponFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SubCouponActivity extends BaseHttpActivity{

	/**
	 * Same text that onEvent compares against to re-run initView.
	 */
	public static final String RESTART = "restart";
	/**
	 * Intent extra key: when empty, a successful submit opens MyCouponsActivity; otherwise the
	 * screen just finishes. It is also forwarded to the review screen.
	 */
	public static final String FROM = "from";

	private LinearLayout subLayName, subLayPrize;
	private EditText subName;
	private EditText subPrize;
	private EditText subNum,sub_yxjl_num;
	private TextView subTime;
	private EditText subDesc;
	private Spinner subType;

	/**
	 * Selected background style, 1 to 3, one per image view; it is sent as "colorType" and saved
	 * with drafts.
	 */
	int colorType = 1;

	/**
	 * End date in epoch milliseconds, set by updateTime or from a restored draft; 0 until one of
	 * those runs.
	 */
	private long time;

	/**
	 * Holds the display string of the chosen spinner entry (sub_type1 or sub_type2), so every
	 * branch compares against getString of those resources.
	 */
	String couponsType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_coupon);
		// Registered here and unregistered in onDestroy so onEvent receives posts only while the
		// activity exists.
		EventBus.getDefault().register(this);
		initView();
	}

	/**
	 * Also re-run from onEvent("restart"), so it resets the fields to empty, restores the draft
	 * again and attaches fresh listeners.
	 */
	private void initView(){
		couponsType = getString(R.string.sub_type1);

		setActionBarTitle(getString(R.string.recommend_hair_card));
		rightActionBarEvent(getString(R.string.recommend_hair_card_hs));

		subLayName = (LinearLayout) findViewById(R.id.sub_name);
		subLayPrize = (LinearLayout) findViewById(R.id.sub_prize);
		subName = (EditText) findViewById(R.id.sub_coupon_name);
		subName.setText("");
		subPrize = (EditText) findViewById(R.id.sub_coupon_prize);
		subPrize.setText("");
		subNum = (EditText) findViewById(R.id.sub_coupon_num);
		subNum.setText("");
		sub_yxjl_num = (EditText) findViewById(R.id.sub_yxjl_num);
		sub_yxjl_num.setText("");
		subTime = (TextView) findViewById(R.id.sub_coupon_endtime);
		subTime.setText("");
		subDesc = (EditText) findViewById(R.id.sub_coupon_desc);
		subDesc.setText("");
		subType = (Spinner) findViewById(R.id.sub_type);
		ImageView subBg1 = (ImageView) findViewById(R.id.sub_bg1);
		ImageView subBg2 = (ImageView) findViewById(R.id.sub_bg2);
		ImageView subBg3 = (ImageView) findViewById(R.id.sub_bg3);
		TextView subBtn = (TextView) findViewById(R.id.sub_coupon);
		TextView subReview = (TextView) findViewById(R.id.sub_coupon_review);

		// Index 0 is sub_type1 and index 1 is sub_type2; onItemSelected and the draft restore
		// depend on this order.
		List<String> typeList = new ArrayList<String>();
		typeList.add(getString(R.string.sub_type1));
		typeList.add(getString(R.string.sub_type2));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.view_textview, R.id.tv_post_details_title, typeList);
		subType.setAdapter(adapter);
		subBg1.setBackgroundResource(R.drawable.sub_bg1_click);
		subBg2.setBackgroundResource(R.drawable.sub_bg2);
		subBg3.setBackgroundResource(R.drawable.sub_bg3);
		// Default style 1 before any draft is read; a stored color of 0 (the default when absent)
		// leaves it in place.
		colorType = 1;

		// Restore a previously saved coupon draft, if any
		String PSname = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_NAME, "");
		// The distance value is restored into sub_yxjl_num, matching the "distance" request
		// parameter.
		String PSDIS = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE, "");
		String PSdesc = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_DESC, "");
		int PScolor = PreferenceSettings.getSettingInt(getActivity(), PreferenceSettings.SettingsField.COUPON_COLOR, 0);
		String PSnum = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_NUM, "");
		String PStime = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME, "");
		long PStimeLong = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME_LONG, 0L);
		String PStype = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE, "");
		// A draft counts as present only when COUPON_TYPE is non-empty; the other keys are not
		// checked on their own.
		if(!TextUtils.isEmpty(PStype)){
			if(PScolor == 1){
				subBg1.setBackgroundResource(R.drawable.sub_bg1_click);
				subBg2.setBackgroundResource(R.drawable.sub_bg2);
				subBg3.setBackgroundResource(R.drawable.sub_bg3);
				colorType = 1;
			}
			if(PScolor == 2){
				subBg1.setBackgroundResource(R.drawable.sub_bg1);
				subBg2.setBackgroundResource(R.drawable.sub_bg2_click);
				subBg3.setBackgroundResource(R.drawable.sub_bg3);
				colorType = 2;
			}
			if(PScolor == 3){
				subBg1.setBackgroundResource(R.drawable.sub_bg1);
				subBg2.setBackgroundResource(R.drawable.sub_bg2);
				subBg3.setBackgroundResource(R.drawable.sub_bg3_click);
				colorType = 3;
			}
			// A stored sub_type1 draft shows the prize row and puts COUPON_NAME into the prize
			// field; any other non-empty type is treated as sub_type2 and fills the name field.
			if(PStype.equals(getString(R.string.sub_type1))){
				subLayName.setVisibility(View.GONE);
				subLayPrize.setVisibility(View.VISIBLE);
				couponsType = getString(R.string.sub_type1);
				subType.setSelection(0, true);
				subPrize.setText(PSname);
			}else{
				subLayName.setVisibility(View.VISIBLE);
				subLayPrize.setVisibility(View.GONE);
				couponsType = getString(R.string.sub_type2);
				subType.setSelection(1, true);
				subName.setText(PSname);
			}
			subNum.setText(PSnum);
			subTime.setText(PStime);
			sub_yxjl_num.setText(PSDIS);
			subDesc.setText(PSdesc);
			// Restores the millisecond end date so the submit date check uses the draft's value
			// and not 0.
			time = PStimeLong;
		}

		subType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override	
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Switches which input row is visible; only the visible one is validated and sent.
				if(position == 0){
					subLayName.setVisibility(View.GONE);
					subLayPrize.setVisibility(View.VISIBLE);
					couponsType = getString(R.string.sub_type1);
				}else if(position == 1){
					subLayName.setVisibility(View.VISIBLE);
					subLayPrize.setVisibility(View.GONE);
					couponsType = getString(R.string.sub_type2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		subBg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subBg1.setBackgroundResource(R.drawable.sub_bg1_click);
				subBg2.setBackgroundResource(R.drawable.sub_bg2);
				subBg3.setBackgroundResource(R.drawable.sub_bg3);
				colorType = 1;
			}
		});
		
		subBg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subBg1.setBackgroundResource(R.drawable.sub_bg1);
				subBg2.setBackgroundResource(R.drawable.sub_bg2_click);
				subBg3.setBackgroundResource(R.drawable.sub_bg3);
				colorType = 2;
			}
		});
		
		subBg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subBg1.setBackgroundResource(R.drawable.sub_bg1);
				subBg2.setBackgroundResource(R.drawable.sub_bg2);
				subBg3.setBackgroundResource(R.drawable.sub_bg3_click);
				colorType = 3;
			}
		});
		
		subTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertStartDialog();
			}
		});
		
		subBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Only the field for the current type must be non-empty; an empty one shows an
				// alert and stops before the shared checks.
				if(couponsType.equals(getString(R.string.sub_type2))){
					if(TextUtils.isEmpty(subName.getText().toString())){
						UiUtils.showCrouton(getActivity(), R.string.coupon_name_empty_hint, Style.ALERT);
						return;
					}
				}else if(couponsType.equals(getString(R.string.sub_type1))){
					if(TextUtils.isEmpty(subPrize.getText().toString())){
						UiUtils.showCrouton(getActivity(), R.string.coupon_prize_empty_hint, Style.ALERT);
						return;
					}
				}
				// The first empty field in this order (time, count, distance, description)
				// produces the single alert shown.
				if(TextUtils.isEmpty(subTime.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_time_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(subNum.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_num_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(sub_yxjl_num.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.yxjl_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(subDesc.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_desc_empty_hint, Style.ALERT);
				}else if((System.currentTimeMillis() - (1000*60*60*24)) >= time){
					UiUtils.showCrouton(getActivity(), R.string.coupon_desc_timer_hint, Style.ALERT);
				}else{
					String name = "";
					if(couponsType.equals(getString(R.string.sub_type2))){
						name = subName.getText().toString();
					}else if(couponsType.equals(getString(R.string.sub_type1))){
						// For sub_type1 the sent name is built from the prize: "10" becomes "10"
						// followed by the yuan string and the sub_type1 string.
						name = subPrize.getText().toString() + getString(R.string.yuan) + getString(R.string.sub_type1);
					}
					// Count and distance are trimmed here; name and description are sent as typed.
					requestNetwork(name, time, colorType, subDesc.getText().toString(),subNum.getText().toString().trim(),sub_yxjl_num.getText().toString().trim(),couponsType);
				}

			}
		});
		
		// Runs the same checks as submit, but opens a preview instead of posting.
		subReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(couponsType.equals(getString(R.string.sub_type2))){
					if(TextUtils.isEmpty(subName.getText().toString())){
						UiUtils.showCrouton(getActivity(), R.string.coupon_name_empty_hint, Style.ALERT);
						return;
					}
				}else if(couponsType.equals(getString(R.string.sub_type1))){
					if(TextUtils.isEmpty(subPrize.getText().toString())){
						UiUtils.showCrouton(getActivity(), R.string.coupon_prize_empty_hint, Style.ALERT);
						return;
					}
				}

				if(TextUtils.isEmpty(subTime.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_time_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(subNum.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_num_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(sub_yxjl_num.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.yxjl_empty_hint, Style.ALERT);
				}else if(TextUtils.isEmpty(subDesc.getText().toString())){
					UiUtils.showCrouton(getActivity(), R.string.coupon_desc_empty_hint, Style.ALERT);
				}else if((System.currentTimeMillis() - (1000*60*60*24)) >= time){
					UiUtils.showCrouton(getActivity(), R.string.coupon_desc_timer_hint, Style.ALERT);
				}else{
					// GeneralSubActivity hosts the fragment named by key_class under the key_title
					// heading; the remaining extras carry the form for the preview.
					Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
					intent.putExtra("key_title", getString(R.string.coupon_review));
					intent.putExtra("key_class", ReviewCouponFragment.class.getName());
					if(couponsType.equals(getString(R.string.sub_type2))){
						intent.putExtra("name", subName.getText().toString());
					}else if(couponsType.equals(getString(R.string.sub_type1))){
						// Unlike submit, the raw prize text is passed, without the yuan and type
						// suffix.
						intent.putExtra("name", subPrize.getText().toString());
					}
					intent.putExtra("colorType", colorType);
					intent.putExtra("num", subNum.getText().toString());
					intent.putExtra("endTime", subTime.getText().toString());
					intent.putExtra("time", time);
					intent.putExtra("description", subDesc.getText().toString());
					intent.putExtra("couponsType", couponsType);
					intent.putExtra("distance", sub_yxjl_num.getText().toString().trim());
					// Forwards this screen's FROM value so the preview carries the same origin.
					intent.putExtra(FROM, getIntent().getStringExtra(FROM));
					UiUtils.startActivity(getActivity(), intent);
				}
			}
		});

		// Replaces the action bar back handler so leaving by this button discards any saved draft
		// before finishing.
		LinearLayout backLinearLayout = (LinearLayout)getActivity().findViewById(R.id.action_bar_back);
		backLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String PStype = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE, "");
				// The keys are removed only when COUPON_TYPE is set, using the same draft test as
				// the restore.
				if(!TextUtils.isEmpty(PStype)){
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NAME);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DESC);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_COLOR);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NUM);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME_LONG);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE);
				}
				getActivity().finish();
			}
		});
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// Request code 102 ties this capture to the branch in onActivityResult.
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("wherefrom", "test");
		UiUtils.startActivityForResult(getActivity(), intent, 102);
	}

	/**
	 * Builds the SUB_COUPONS form with every value as a string and shows progress; the reply
	 * arrives in onHttpSuccess.
	 */
	private void requestNetwork(String name, Long endTime, int colorType, String description,String num,String yxjl,String couponsType){
		// Falls back to 0 when no store id is stored, and that value is still sent.
		Long storeId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID,0L);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("storeId", String.valueOf(storeId));
		requestParams.put("name", name);
		requestParams.put("endTime", String.valueOf(endTime));
		requestParams.put("colorType", String.valueOf(colorType));
		requestParams.put("description", description);
		requestParams.put("num", String.valueOf(num));
		requestParams.put("distance", String.valueOf(yxjl));
		requestParams.put("couponsType", couponsType);
		requestHttpPost(Protocol.ProtocolType.SUB_COUPONS, requestParams, BaseEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);

		// Only a SUB_COUPONS reply clears the draft and leaves the screen; every other type, such
		// as the barcode post, just shows the server message.
		if(urlType == Protocol.ProtocolType.SUB_COUPONS){
			BaseEntity entity = (BaseEntity) responseObj;
			// A success value of 1 means the server accepted the coupon.
			if(entity.success == 1){
				String PStype = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE, "");
				if(!TextUtils.isEmpty(PStype)){
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NAME);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DESC);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_DISTANCE);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_COLOR);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_NUM);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TIME_LONG);
					PreferenceSettings.remove(getActivity(), PreferenceSettings.SettingsField.COUPON_TYPE);
				}
				UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
				// With no FROM extra, the coupons list is opened on top; with one, this screen
				// closes and returns to its caller.
				if(TextUtils.isEmpty(getIntent().getStringExtra(FROM))){
					Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
					UiUtils.startActivity(getActivity(), intent);
				}else{
					finish();
				}
			}else{
				String msg = entity.message;
				// Falls back to the generic network error text when the server gives no message.
				if(TextUtils.isEmpty(msg)){
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
			}
		}else{
			BaseEntity entity = (BaseEntity) responseObj;
			if(entity.success == 1){
				UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			}else{
				String msg = entity.message;
				if(TextUtils.isEmpty(msg)){
					msg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
			}
		}
	}
	
	/**
	 * Date dialog whose onStop override has an empty body, so DatePickerDialog's own onStop
	 * handling does not run.
	 */
	public class DatePicker extends DatePickerDialog{

		public DatePicker(Context context,
						  OnDateSetListener callBack, int year, int monthOfYear,
						  int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onStop() {
		}
	}

	
	/**
	 * The dialog opens on today's date taken from the device clock.
	 */
	private void alertStartDialog(){
		Calendar cal = Calendar.getInstance();
		new DatePicker(getActivity(), listenerStart, 
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)).show();
	}


	private DatePickerDialog.OnDateSetListener listenerStart = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// Only year, month and day are replaced, so the hour, minute and second stay at the
			// current clock time; the 24-hour check on submit relies on this.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateTime(cal, subTime);
		}
	};
	
	/**
	 * Stores the chosen moment in time and shows it as four-digit year, two-digit month and
	 * two-digit day separated by slashes; the shown text is what the empty-time check and the
	 * review extra "endTime" use.
	 */
	private void updateTime(Calendar cal, TextView settingDate2) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd");
		time = cal.getTime().getTime();
		settingDate2.setText(simple.format(cal.getTime()));
	}

	/**
	 * Called by EventBus for String posts; "finish" closes the screen and "restart" rebuilds it
	 * through initView.
	 */
	public void onEvent(String eventName) {
		if (eventName.equals("finish")) {
			getActivity().finish();
		}
		if(eventName.equals("restart")){
			initView();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is ignored; otherwise the "key_barcode" extra is posted, whatever the
		// result code is.
		if (requestCode == 102) {
			if (data == null) {
				return;
			} else {
				String code = data.getStringExtra("key_barcode");
				requestHsNetwork(code);
			}
		} 
	}

	/**
	 * Posts the scanned code as CONSUMER_USECOUPONS; onHttpSuccess reports the reply through its
	 * non-SUB_COUPONS branch.
	 */
	public void requestHsNetwork(String code){

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("barcode", code);
		requestHttpPost(Protocol.ProtocolType.CONSUMER_USECOUPONS, requestParams, BaseEntity.class);
		setProgressShown(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
