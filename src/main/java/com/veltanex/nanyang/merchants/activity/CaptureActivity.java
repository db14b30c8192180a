/*
 * Runs the general scanner. The camera opens once the preview surface exists, either in
 * surfaceCreated or in onResume when the surface is still there, and CaptureActivityHandler then
 * feeds frames to the decoder. onPause tears the handler down before releasing the camera, and the
 * next resume builds a new one. A decoded text is returned to a calling screen, opened as a web
 * page, or posted to the server, and a failed post restarts scanning.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.veltanex.nanyang.Zxing.camera.CameraManager;
import com.veltanex.nanyang.Zxing.decoding.CaptureActivityHandler;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫: the general scanner. A screen that asks for a result gets the decoded text back in
 * "key_barcode"; opened without one, a web address opens in WebViewCapture and any other code is
 * redeemed as a customer's card or coupon.
 */
public class CaptureActivity extends BaseHttpActivity implements SurfaceHolder.Callback {

	public static final String KEY_BARCODE = "key_barcode";

	private CaptureActivityHandler handler;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setActionBarTitle(R.string.capture_title);
		// init keeps the first instance it creates, so every later visit to this screen shares one
		// camera manager.
		CameraManager.init(getApplication());
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface already exists, surfaceCreated will not run again, so the camera must
		// be opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// This stops the preview and joins the decode thread before closeDriver releases the
			// camera.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			// If the camera cannot be opened, handler stays null, so no scanning starts and
			// continueScan does nothing.
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	/** The text of a decoded frame. */
	public void handleDecode(String result, Bitmap barcode) {
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra(KEY_BARCODE, result);
			setResult(RESULT_OK, data);
			finish();
		} else if (result.startsWith("http://") || result.startsWith("https://")) {
			Intent intent = new Intent(getActivity(), WebViewCapture.class);
			intent.putExtra(WebViewCapture.KEY_WEBVIEW_URL, result);
			UiUtils.startActivity(getActivity(), intent);
			finish();
		} else {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("barcode", result);
			// No frame is requested while this post is pending; scanning resumes only through
			// onHttpSuccess or onHttpFailure.
			requestHttpPost(Protocol.ProtocolType.CONSUMER_USECOUPONS, requestParams, BaseEntity.class);
			setProgressShown(true);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		BaseEntity entity = (BaseEntity) responseObj;
		if (entity.success == 1) {
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			finishAfterCrouton();
		} else {
			// Any success code other than 1 goes to updateAndLogin, and scanning resumes for
			// another code.
			UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			continueScan();
		}
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		continueScan();
	}

	private void continueScan() {
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}
}
