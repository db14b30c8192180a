/*
 * Lets the user edit and submit the store notice. The text box is prefilled from the
 * "TabSetDpggTv" argument. Submit rejects blank or emoji text, then posts the trimmed text as
 * "boardInfo" under CHANGESTOREABORD. A success response shows the server message and closes
 * through finishAfterCrouton; other codes go to UiUtils.updateAndLogin. For the "clerk" role, the
 * field is read-only and the submit button is hidden.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ShopGongGaoFragment extends BaseHttpFragment {
	private View view;
	private EditText editText;
	private TextView textView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shop_gonggao, null);
		initView();
		return view;
	}

	private void initView() {
		if(isAdded()&&getActivity()!=null){
			editText=(EditText)view.findViewById(R.id.fragment_shop_gonggao_et);
			textView=(TextView)view.findViewById(R.id.fragment_shop_gonggao_submit);
			// getArguments() must be non-null here.
			editText.setText(getArguments().getString("TabSetDpggTv"));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimming means whitespace-only input counts as empty.
					if(TextUtils.isEmpty(editText.getText().toString().trim())){
						UiUtils.showCrouton(getActivity(), "请输入店铺公告内容！");
					}else if(ContainsEmojEditText.containsEmoji(editText.getText().toString())){
						UiUtils.showCrouton(getActivity(), R.string.no_emoji);
					}else{
						try {
							requestNetwork();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
			//判断角色，执行店员禁用操作
			if (PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "").equals("clerk")) {
				// An empty notice shows a hint instead of blank text, since a clerk cannot type
				// one in.
				if(TextUtils.isEmpty(getArguments().getString("TabSetDpggTv"))){
					editText.setText("");
					editText.setHint("暂时没有公告");
				}else{
					editText.setText(getArguments().getString("TabSetDpggTv"));
				}
				// INVISIBLE rather than GONE, so the button still takes its layout space.
				textView.setVisibility(View.INVISIBLE);
				// Turning off focus is what stops a clerk from editing the text.
				editText.setFocusable(false);
				editText.setOnTouchListener(null);
			}
		}
	}
	private void requestNetwork() throws UnsupportedEncodingException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardInfo", editText.getText().toString().trim());
		requestHttpPost(Protocol.ProtocolType.CHANGESTOREABORD,params,BaseEntity.class);
		// The progress indicator turns on after the request is queued. It is not turned off in
		// this class.
		setProgressShown(true);
	}
	@Override
	protected void getDataFromServer() {
		
	}
	
	
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) 
	{
		super.onHttpSuccess(urlType, responseObj, rawString);
		
		// The response can arrive after the fragment has detached, and every branch below needs an
		// Activity.
		if(!isAdded() || getActivity() == null)
		{
			return;
		}
		
		if(urlType == Protocol.ProtocolType.CHANGESTOREABORD)
		{
			BaseEntity itemEntity = (BaseEntity)responseObj;
			// A success value of 1 means the notice was saved. Any other value, with its message,
			// goes to updateAndLogin.
			if(itemEntity.success == 1)
			{
				UiUtils.showCrouton(getActivity(), itemEntity.message);
				finishAfterCrouton();
			}
			else
			{
				if(getActivity() == null)
				return;
				
				UiUtils.updateAndLogin(itemEntity.success, itemEntity.message, getActivity());
			}
			return;
		}

	}
}
