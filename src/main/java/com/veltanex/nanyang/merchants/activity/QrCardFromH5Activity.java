/*
 * Shows the merchant's store card: it posts a store-info request on create, then fills in the
 * store's front image, its name and a QR code built from a URL prefix stored in preferences. The
 * JSON reply is first parsed as a StoreInfo to read the success code, and only on code 1 parsed
 * again as a GetMyStoreInfoEntity for the fields. On code -5, when the user is neither a clerk nor
 * the tourist account, a non-cancelable dialog offers one button that clears saved credentials,
 * signs in as the tourist account and resets the push alias.
 */
package com.veltanex.nanyang.merchants.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.network.response.LoginEntity;
import com.veltanex.nanyang.merchants.network.response.StoreInfo;
import com.veltanex.nanyang.merchants.tools.BitmapUtil;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class QrCardFromH5Activity extends BaseHttpActivity {

	private ImageView ivHead;
	private TextView tvShopName;
	private ImageView ivQrCode;
	private ImageLoader imLoader;
	private DisplayImageOptions optionsThumbNail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_card_from_h5);
		
		setActionBarTitle("二维码名片");
		
		imLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure states all show the same placeholder; RGB_565 with
		// in-sample scaling keeps the decoded image small, and results are cached in memory and on
		// disk.
		optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();

		ivHead = (ImageView) findViewById(R.id.iv_shop_head);
		tvShopName = (TextView) findViewById(R.id.tv_shop_name);
		ivQrCode = (ImageView) findViewById(R.id.iv_shop_card_qr);
		
		requestData();
	}
	
	private void requestData() {
		Map<String, String> reqParams = new HashMap<String, String>();
		try {
			// The callbacks run later; this outer try only catches exceptions thrown while sending
			// the request.
			AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GETMYSTORE_INFO, reqParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
					super.onSuccess(statusCode, headers, content);
					Gson gson = new Gson();
					StoreInfo objEntity;
					try {
						// A reply that fails to parse is dropped after its stack trace is printed;
						// a null result, as Gson returns for an empty body, shows a parse-error
						// crouton instead.
						objEntity = gson.fromJson(content, StoreInfo.class);

					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (objEntity == null) {
						UiUtils.showCrouton(getActivity(), "解析错误");
						return;
					} else if (objEntity.success == 1) {					

						// Second parse of the same content into the full entity; a non-1 code or a
						// missing result object leaves the screen unchanged.
						GetMyStoreInfoEntity entity = gson.fromJson(content, GetMyStoreInfoEntity.class);
						if (entity.success != 1 || entity.result == null) {
							return;
						}
						String url = entity.result.frontImgUrl;
						imLoader.displayImage(url,	ivHead, optionsThumbNail);

						tvShopName.setText(entity.result.name);
						
						String storeId = entity.result.storeId;
						// The QR encodes the stored prefix, falling back to the literal "error"
						// when none is saved.
						String preFix = PreferenceSettings.getSettingString(getActivity(),
								PreferenceSettings.SettingsField.QR_PREFIX_URL, "error");
						Bitmap resultBmp = encodeAsBitmap(preFix);
						ivQrCode.setImageBitmap(resultBmp);
					} else if (objEntity.success == -5
							&& !PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USERROLETYPE, "")
									.equals("clerk")
							&& !PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_NAME, "")
									.equals("tourist")) {
						// show() comes before setContentView because the dialog builds its own
						// layout on first show, which would replace a custom layout set earlier.
						AlertDialog builder = new AlertDialog.Builder(
								new android.view.ContextThemeWrapper(getActivity(), R.style.Theme_Transparent)).create();
						builder.show();
						android.view.Window window = builder.getWindow(); // 得到对话框
						window.setContentView(R.layout.alert_single_choice); // 设置窗口布局
						// The button can only be found after the custom layout is set; it is the
						// only way out, since the dialog is made non-cancelable below.
						TextView btnSure = (TextView) builder.findViewById(R.id.btn_sure);
						btnSure.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestCaprcha();
								JPushInterface.setAlias(getActivity().getApplicationContext(), 0, null);
								builder.dismiss();
							}

						});
						builder.setCancelable(false);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap encodeAsBitmap(String strCode) {
		Bitmap bitmap = null;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The QR side is three quarters of the screen width in pixels, e.g. 810 on a 1080-wide
			// screen; returns null if BitmapUtil returns null or throws.
			int widthDpi =dm.widthPixels * 3 / 4;		
			bitmap = BitmapUtil.createQRImage(strCode, widthDpi, null);
			if(bitmap!=null){
			return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Does nothing once detached from its activity. It clears the stored user name and password,
	 * then posts a login with the fixed tourist account through the inherited requestHttpPost,
	 * with LoginEntity as the reply type.
	 */
	private void requestCaprcha() {
		if (this.getActivity() == null) {
			return;
		}
		PreferenceSettings.setSettingString(this.getActivity(), PreferenceSettings.SettingsField.USER_NAME, "");
		PreferenceSettings.setSettingString(this.getActivity(), PreferenceSettings.SettingsField.USER_PSWD, "");
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("userName", "tourist");
		reqParams.put("pwd", "1");
		requestHttpPost(Protocol.ProtocolType.USERYZM_LOGIN, reqParams, LoginEntity.class);

		setProgressShown(true);
	}
}
