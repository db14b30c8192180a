/*
 * Shows store picture options and keeps the current store info in customerInfo. Each onResume
 * posts GETMYSTOREINFO with no parameters, and a success response replaces customerInfo. Tapping
 * the head-picture entry opens GeneralSubActivity hosting ShopPictureHeadPicFragment, passing the
 * review state, URL and upload flag under the key constants. The full-picture entry only shows a
 * notice. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy; a posted "finish" string closes the host activity.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ShopPictureFragment extends BaseHttpFragment {
	private View view;
	GetMyStoreInfoEntity.CustomerInfo customerInfo;
	/**
	 * String posted on the default EventBus to make onEvent finish the host activity.
	 */
	public static final String EVENT_FINISH = "finish";
	/**
	 * Intent extra keys. HEAD_TYPE, HEAD_PATH and ISHAVE are filled in initView's head-picture
	 * click.
	 */
	public static final String HEAD_TYPE = "head_type";
	public static final String HEAD_PATH = "head_path";
	public static final String ALL_TYPE = "all_type";
	public static final String ALL_PATH = "all_path";
	public static final String ISHAVE = "isHave";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shop_picture, null);
		if(isAdded()&&getActivity()!=null){
			// Registration happens only when the fragment is added, which is the condition for
			// onEvent to be delivered.
			EventBus.getDefault().register(this);
			initView();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, including when returning from the head-picture
		// screen, so customerInfo reflects any change made there.
		requestNetwork();
	}

	private void requestNetwork() {
		HashMap<String, String> params = new HashMap<String, String>();
		requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO,params,GetMyStoreInfoEntity.class);
		setProgressShown(true);
	}
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString)
	{
		super.onHttpSuccess(urlType, responseObj, rawString);
		if(urlType == Protocol.ProtocolType.GETMYSTOREINFO)
		{
			GetMyStoreInfoEntity itemEntity = (GetMyStoreInfoEntity)responseObj;
			if(itemEntity.success == 1)
			{
				// customerInfo stays null until the first successful response. The head-picture
				// click checks for null before reading it.
				customerInfo = itemEntity.result;
			}
			else
			{
				if(getActivity() == null)
					return;

				UiUtils.updateAndLogin(itemEntity.success, itemEntity.message, getActivity());
			}
		}
	}
	@Override
	protected void getDataFromServer() {
		
	}
	/**
	 * With EventBus 2, a public method named onEvent receives every posted String. Strings other
	 * than EVENT_FINISH are ignored.
	 */
	public void onEvent(String event){
		if(!isAdded() || getActivity() == null)
			return;
		if(event.equals(EVENT_FINISH)){
			getActivity().finish();
		}
	}
	private void initView() {
		TextView shopHead=(TextView)view.findViewById(R.id.fragment_shop_picture_shophead);
		shopHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 店铺信息尚未加载完成时不跳转
				if(isAdded()&&getActivity()!=null&&customerInfo!=null){
					Intent intentShoppingAddress = new Intent(getActivity(), GeneralSubActivity.class);
					intentShoppingAddress.putExtra("key_title", getActivity().getResources().getString(R.string.shop_picture_shophead));
					intentShoppingAddress.putExtra("key_class", ShopPictureHeadPicFragment.class.getName());
					// Passes along the "id" extra from the host activity's own Intent, unchanged.
					intentShoppingAddress.putExtra("id", getActivity().getIntent().getStringExtra("id"));
					intentShoppingAddress.putExtra(HEAD_TYPE, customerInfo.frontImgCheck);
					intentShoppingAddress.putExtra(HEAD_PATH, customerInfo.frontImgUrl);
					intentShoppingAddress.putExtra(ISHAVE, customerInfo.isUpload);
					UiUtils.startActivity(getActivity(), intentShoppingAddress);
				}
			}
		});
		TextView fullPic=(TextView)view.findViewById(R.id.fragment_shop_picture_fullpic);
		fullPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAdded()&&getActivity()!=null){
					UiUtils.showCrouton(getActivity(),"功能未开放，敬请期待！");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters when the fragment is destroyed rather than when its view is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
