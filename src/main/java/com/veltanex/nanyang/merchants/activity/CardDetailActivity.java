/*
 * Shows a voucher's details using only the strings in the launching Intent's extras. The "status"
 * extra picks one of three layouts: "0", "1", or any other value. Only the last layout offers a
 * re-add button, which forwards the same extras to AddCardActivity. The action bar's right button
 * opens EditOrAgainCardActivity, and the disclaimer link opens a sub page. The screen registers
 * with EventBus in onCreate and unregisters in onDestroy, and a posted "finish" string closes it.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.MianZeShengMingFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.CardDetailEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 抵用券详情界面
 * 
 */
public class CardDetailActivity extends BaseHttpActivity {

	// 抵用券名称
	private TextView name;
	/**
	 * Filled with a label plus the "pageNum" extra.
	 */
	private TextView edu;
	// 抵用券抵扣金额
	private TextView price;
	// 抵用券总金额
	private TextView state;
	// 抵用券有效期
	private TextView useDate, useDate1, useDate2;
	private TextView num1, num2;
	private TextView status, type, number;
	// 抵用券id
	private TextView id;
	// 免责声明
	private TextView mzsm;
	private LinearLayout statusLayout;
	// 抵用券详情说明
	private TextView manual;
	/**
	 * Made visible only in the third status branch.
	 */
	private TextView again;
	/**
	 * A posted String equal to this value makes onEvent close the screen.
	 */
	public static final String FINISH = "finish";
	/**
	 * Extra key for the disclaimer text. It is forwarded to the disclaimer page and to both the
	 * add and the edit screens.
	 */
	public static final String DISCLAIMER = "disclaimer";
	public static final String ISUSE = "isUse";
	/**
	 * Key used both for the coupon id sent to the edit screen and for the request parameter in
	 * requestNetwork.
	 */
	public static final String ID = "id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);
		// Must be matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Any String event other than FINISH is ignored.
	 */
	public void onEvent(String event) {
		if (event.equals(FINISH)) {
			finish();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setActionBarTitle(R.string.mycardbag_card_detail);
		statusLayout = (LinearLayout) findViewById(R.id.card_detail_status_layout);
		name = (TextView) findViewById(R.id.card_detail_name);
		price = (TextView) findViewById(R.id.card_detail_price);
		state = (TextView) findViewById(R.id.card_detail_price_state);
		useDate = (TextView) findViewById(R.id.card_detail_price_useDate);
		edu = (TextView) findViewById(R.id.card_detail_price_edu);
		num1 = (TextView) findViewById(R.id.card_detail_price_num1);
		num2 = (TextView) findViewById(R.id.card_detail_price_num2);
		mzsm = (TextView) findViewById(R.id.card_detail_mzsm);
		mzsm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		id = (TextView) findViewById(R.id.card_detail_id);
		type = (TextView) findViewById(R.id.card_detail_type);
		number = (TextView) findViewById(R.id.card_detail_number);
		useDate1 = (TextView) findViewById(R.id.card_detail_useDate1);
		useDate2 = (TextView) findViewById(R.id.card_detail_useDate2);
		manual = (TextView) findViewById(R.id.card_detail_manual);
		again = (TextView) findViewById(R.id.card_detail_overdue_again);
		status = (TextView) findViewById(R.id.card_detail_status);
		// TextUtils.equals accepts null, so a missing "status" extra falls through to the third
		// branch.
		if (TextUtils.equals("0", getIntent().getStringExtra("status"))) {

			setActionBarRightText(getString(R.string.mycardbag_card_detail_change), null);
			statusLayout.setBackgroundResource(R.drawable.card_detail_red);
			again.setVisibility(View.GONE);
			status.setText(getString(R.string.mycardbag_wsx));
			status.setTextColor(getResources().getColor(R.color.common_black));
		} else if (TextUtils.equals("1", getIntent().getStringExtra("status"))) {

			// In status "1", the edit action appears only when signNum is exactly "0". For
			// example, signNum "3" leaves it hidden.
			if (TextUtils.equals("0", getIntent().getStringExtra("signNum"))) {
				setActionBarRightText(getString(R.string.mycardbag_card_detail_change), null);
			}
			statusLayout.setBackgroundResource(R.drawable.card_detail_green);
			again.setVisibility(View.GONE);
			status.setText(getString(R.string.mycardbag_inuse));
			status.setTextColor(getResources().getColor(R.color.mycardbag_list_item_status_color));
		} else {

			// The third branch covers every other status. The status text is set here but hidden,
			// and the re-add button is shown instead.
			statusLayout.setBackgroundResource(R.drawable.card_detail_grey);
			again.setVisibility(View.VISIBLE);
			again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the current voucher's fields so the add screen starts from them.
					Intent intent = new Intent(getActivity(), AddCardActivity.class);
					intent.putExtra("status", getIntent().getStringExtra("status"));
					intent.putExtra("startName", getIntent().getStringExtra("startName"));
					intent.putExtra("decValue", getIntent().getStringExtra("decValue"));
					intent.putExtra("enoughValue", getIntent().getStringExtra("enoughValue"));
					intent.putExtra("validStartDate", getIntent().getStringExtra("validStartDate"));
					intent.putExtra("validEndDate", getIntent().getStringExtra("validEndDate"));
					intent.putExtra("pageNum", getIntent().getStringExtra("pageNum"));
					intent.putExtra("signNum", getIntent().getStringExtra("signNum"));
					intent.putExtra("useNum", getIntent().getStringExtra("useNum"));
					intent.putExtra("couponId", getIntent().getStringExtra("couponId"));
					intent.putExtra("couponType", getIntent().getStringExtra("couponType"));
					intent.putExtra("validDays", getIntent().getStringExtra("validDays"));
					intent.putExtra("manual", getIntent().getStringExtra("manual"));
					intent.putExtra(DISCLAIMER, getIntent().getStringExtra(DISCLAIMER));
					UiUtils.startActivity(getActivity(), intent);
				}
			});
			status.setText(getString(R.string.mycardbag_overdue));
			status.setVisibility(View.INVISIBLE);
			status.setTextColor(getResources().getColor(R.color.common_black));
		}
		name.setText(getIntent().getStringExtra("startName") + getString(R.string.mycardbag_card_detail_dpmj));
		// The amount is parsed as a double and truncated toward zero, so "12.8" displays as 12.
		// The next line does the same for enoughValue.
		price.setText("" + (int) Double.valueOf(getIntent().getStringExtra("decValue")).doubleValue());
		state.setText("" + (int) Double.valueOf(getIntent().getStringExtra("enoughValue")).doubleValue());
		useDate.setText(mContext.getString(R.string.list_item_inuse_usedate) + getIntent().getStringExtra("validStartDate") + "—" + getIntent().getStringExtra("validEndDate"));
		edu.setText(mContext.getString(R.string.card_detail_pageNum) + getIntent().getStringExtra("pageNum"));
		num1.setText(mContext.getString(R.string.list_item_inuse_num1) + getIntent().getStringExtra("signNum"));
		num2.setText(mContext.getString(R.string.list_item_inuse_num2) + getIntent().getStringExtra("useNum"));

		id.setText(getIntent().getStringExtra("couponId"));
		// The type text is set only for "MJ". Any other type keeps the text given by the layout.
		if (TextUtils.equals("MJ", getIntent().getStringExtra("couponType"))) {
			type.setText(getString(R.string.mycardbag_card_detail_mj));
		}
		number.setText(getIntent().getStringExtra("pageNum") + getString(R.string.card_detail_zhang));
		// The validDays extra is inserted into the string resource's format placeholder.
		useDate1.setText(String.format(mContext.getString(R.string.card_detail_usedate), getIntent().getStringExtra("validDays")));
		useDate2.setText("(" + getIntent().getStringExtra("validStartDate") + "—" + getIntent().getStringExtra("validEndDate") + ")");
		manual.setText(getIntent().getStringExtra("manual"));

		mzsm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GeneralSubActivity receives a title and a fragment class name, and shows that
				// fragment.
				Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
				intent.putExtra("key_title", getActivity().getResources().getString(R.string.fragment_mzsm));
				intent.putExtra("key_class", MianZeShengMingFragment.class.getName());
				intent.putExtra(DISCLAIMER, getIntent().getStringExtra(DISCLAIMER));
				UiUtils.startActivity(getActivity(), intent);
			}
		});
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		// The edit screen receives the threshold and the discount as one comma-joined value, for
		// example "100,20" for enoughValue 100 and decValue 20.
		Intent intent = new Intent(mContext, EditOrAgainCardActivity.class);
		intent.putExtra(ID, getIntent().getStringExtra("couponId"));
		intent.putExtra("cardName", getIntent().getStringExtra("startName"));
		intent.putExtra("edu", getIntent().getStringExtra("enoughValue") + "," + getIntent().getStringExtra("decValue"));
		intent.putExtra("num", getIntent().getStringExtra("pageNum"));
		intent.putExtra("useDate", getIntent().getStringExtra("validDays"));
		intent.putExtra(DISCLAIMER, getIntent().getStringExtra(DISCLAIMER));
		UiUtils.startActivity((Activity) mContext, intent);
	}

	/**
	 * 联网请求
	 *
	 * @param isShowProgress
	 */
	private void requestNetwork(boolean isShowProgress) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Reads the "id" extra, not "couponId". The reply is checked in onHttpSuccess.
		requestParams.put(ID, getIntent().getStringExtra(ID));
		requestHttpPost(Protocol.ProtocolType.GETCOUPONSDETAIL, requestParams, CardDetailEntity.class);
		setProgressShown(isShowProgress);
	}


	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String requestParams) {
		super.onHttpSuccess(urlType, responseObj, requestParams);
		// Only the coupon-detail reply is examined. A success value other than 1 hands its code
		// and message to UiUtils.updateAndLogin, and a success value of 1 changes nothing here.
		if (urlType == Protocol.ProtocolType.GETCOUPONSDETAIL) {
			CardDetailEntity entity = (CardDetailEntity) responseObj;
			if (entity.success != 1) {
				UiUtils.updateAndLogin(entity.success, entity.message, this);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
