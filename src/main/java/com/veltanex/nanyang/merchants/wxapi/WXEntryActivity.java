package com.veltanex.nanyang.merchants.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltanex.nanyang.merchants.weChat.Constant;

/**
 * The screen WeChat calls back after a share. IsGold is set by the sharing screens before they
 * hand over ("1" when the share earns gold, "0" when it does not).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static String IsGold = "0";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() current when the screen is reused.
		setIntent(intent);
		// Each new intent from WeChat is handled like the first one.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any response closes the screen; nothing is read from resp.
		finish();
	}
}
