/*
 * Shows the user's QR code image, barcode image and U-code text from the store-info endpoint.
 * onViewCreated looks up the views and then sends the request, so they are ready when the response
 * arrives. On success with a result, initView reveals the body layout and loads both images. On
 * failure an alert crouton shows the server message, or a generic network error if that message is
 * empty.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.SpuuPriApplication;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.TabUserEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 * 我的U码
 */
public class MyBarCodeFragment extends BaseHttpFragment {

	private LinearLayout bodyLayout;
	private ImageView mQrCode;
	private TextView mQrUcode;
	private ImageView mQrBracode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_bracode, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bodyLayout = (LinearLayout) view.findViewById(R.id.body_layout);
		mQrUcode = (TextView) view.findViewById(R.id.qr_ucode);
		mQrBracode = (ImageView) view.findViewById(R.id.qr_bracode);
		mQrCode = (ImageView) view.findViewById(R.id.qr_code);
		
		// Sent only after every view field is assigned, because initView writes to all of them.
		requestUcodeNetwork();
	}
	
	private void requestUcodeNetwork() {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestHttpPost(Protocol.ProtocolType.STORE_INFO, requestParams, TabUserEntity.class);
		setProgressShown(true);
	}
	
	
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);

		TabUserEntity entity = (TabUserEntity) responseObj;
		if (entity.success == 1) {
			// A successful response with a null result skips initView and leaves the screen
			// unchanged.
			if (entity.result != null) {
				initView(entity.result);
			}
		} else {
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	private void initView(TabUserEntity.TabUser result) {
		bodyLayout.setVisibility(View.VISIBLE);

		// One set of options serves both images. qr_default is shown while loading, for an empty
		// URL and on failure. IN_SAMPLE_INT downsampling and RGB_565 (2 bytes per pixel instead of
		// 4 for ARGB_8888) reduce memory use, and results are cached in memory and on disk.
		DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.qr_default)
				.showImageForEmptyUri(R.drawable.qr_default)
				.showImageOnFail(R.drawable.qr_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		
		ImageLoader.getInstance().displayImage(result.qrcodePic,
				mQrCode, optionsThumbNail);
		ImageLoader.getInstance().displayImage(result.barcodePic,
				mQrBracode, optionsThumbNail);
		// The label comes from the application context's resources, with the uCode appended
		// directly after it.
		mQrUcode.setText(SpuuPriApplication.getContext().getResources()
				.getString(R.string.qr_ucode) + result.uCode);

	}


}
