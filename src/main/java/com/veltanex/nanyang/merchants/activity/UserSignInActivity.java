/*
 * Daily sign-in screen that posts USER_GET_LEAF with no parameters on open and lets the reply
 * decide what is shown. success -2 means already signed in: it stores the total in preferences and
 * shows the hint, tomorrow's count and any messages from the last sign-in. success 1 means leaves
 * were just awarded: it stores the total and opens DroidFlaksActivity with the count, and the
 * return from that screen triggers the request again. Other codes show an error and close the
 * activity. onRestart refreshes the total from the stored preference, and both the red-packet
 * button and the action bar button send logged-out users to login first.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.SubRedPacketFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetPrizeEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.SystemInfo;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

public class UserSignInActivity extends BaseHttpActivity {
	private static final String TAG = "UserSignInActivity";
	/**
	 * Request code for DroidFlaksActivity; any result under this code, whatever its resultCode,
	 * re-runs the sign-in request.
	 */
	public static int REFRESH = 1;
	
	TextView hint;
	TextView tomorrowView;
	TextView totalView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_signin);
		setActionBarTitle(getString(R.string.title_sign_in));
		rightActionBarEvent(getResources().getDrawable(R.drawable.c_yzmx));
		
		hint = (TextView) findViewById(R.id.signed_hint);
		totalView = (TextView) findViewById(R.id.total_leaf_count);
		tomorrowView = (TextView) findViewById(R.id.tomorrow_leaf_count);
		bindClickEvent();
		getGoldRequest();
	}
	
	@Override
	protected void onRestart() {
		// Shows the total last stored in preferences each time the activity returns to the front.
		int totalCount = PreferenceSettings.getSettingInt(mContext, PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, 0);
		totalView.setText(String.format(getString(R.string.total_leaf_counts), totalCount));
		super.onRestart();
	}

	private void getGoldRequest() {
		Map<String, String> reqParams = new HashMap<String, String>();
		requestHttpPost(Protocol.ProtocolType.USER_GET_LEAF, reqParams, GetPrizeEntity.class);
		setProgressShown(false, 1);
	}

	private void bindClickEvent() {
		findViewById(R.id.btn_tuhao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Login is checked at click time, not at creation, so a user who logs in meanwhile
				// goes straight to the red-packet page.
				if (SystemInfo.userNeedLogin(mContext)) {
					UiUtils.startLoginActivity(getActivity());
				} else {
					Intent intent = new Intent(mContext, GeneralSubActivity.class);
					intent.putExtra("key_class", SubRedPacketFragment.class.getName());
					intent.putExtra("key_title", getString(R.string.title_sub_redpacket));
					UiUtils.startActivity(getActivity(), intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REFRESH){
			getGoldRequest();
		}
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();
		if (SystemInfo.userNeedLogin(mContext)) {
			UiUtils.startLoginActivity(getActivity());
		} else {
			// A missing user id falls back to 0, which is still appended into the URL.
			Long userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0l);
			
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra(WebViewActivity.ACTIVITY_TITLE_NAME, getString(R.string.my_leave));
			// Built by concatenating DEFAULT_HOST, the string form of APPYZLOG, the user id and
			// &type=2.
			intent.putExtra(WebViewActivity.KEY_WEBVIEW_URL, Protocol.DEFAULT_HOST + Protocol.ProtocolType.APPYZLOG + userId + "&type=2");
			UiUtils.startActivity(getActivity(), intent);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.USER_GET_LEAF) {
			Log.v(TAG, "USER_GET_LEAF");

			// The main layout is revealed only once a response arrives.
			findViewById(R.id.activity_user_signin_layout).setVisibility(View.VISIBLE);

			GetPrizeEntity entity = (GetPrizeEntity) responseObj;
			String errorMsg = "";
			if (entity.success == -2) {// 已经领取
				PreferenceSettings.setSettingInt(mContext, PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, entity.result.glodCount);
				if (hint.getVisibility() == View.GONE) {
					hint.setVisibility(View.VISIBLE);
				}
				hint.setText(mContext.getText(R.string.user_signed_hint));
				// The tomorrow line appears only when mrGlodCount is nonzero, and it then shows
				// glodNum.
				if(entity.result.mrGlodCount==0){
					tomorrowView.setVisibility(View.GONE);
				}else{
					tomorrowView.setVisibility(View.VISIBLE);
					tomorrowView.setText(String.format((getString(R.string.tomorrow_leaf_counts)),entity.result.glodNum));
				}
				totalView.setText(String.format((getString(R.string.total_leaf_counts)), entity.result.glodCount));
				
				//显示上次签到积分的情况
				if (entity.result.msg != null && entity.result.msg.size() > 0) {
					LinearLayout layout_leaf_msg = (LinearLayout) findViewById(R.id.layout_leaf_msg);
					for(int i=0;i<entity.result.msg.size();i++){
						View view = createView(entity.result.msg.get(i));
						layout_leaf_msg.addView(view);
					}
				}
				return;
				
			} else if (entity.success == 1) {// 领取成功
				PreferenceSettings.setSettingInt(mContext, PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, entity.result.glodCount);
				hint.setVisibility(View.GONE);
				// Started for result under REFRESH, so its return re-requests through
				// onActivityResult.
				Intent intent = new Intent(mContext, DroidFlaksActivity.class);
				intent.putExtra("leaf_count", entity.result.glodNum);
				intent.putExtra("msg", entity.message);
				startActivityForResult(intent, REFRESH);
				
			} else {
				// For any other code, the server message or the generic error is shown, and the
				// activity closes after the alert.
				errorMsg = entity.message;
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = getString(R.string.common_network_error);
				}
				UiUtils.showCrouton(getActivity(), errorMsg, Style.ALERT);
				finishAfterCrouton();
				return;
			}
		}
	}

	private View createView(String msg) {
		// Builds one message row from item_layout_leaf_msg with its text set; the caller attaches
		// it to the layout.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_leaf_msg, null);
		TextView textView = (TextView) view.findViewById(R.id.item_tv_leaf_msg);
		textView.setText(msg);
		return view;
	}

}
