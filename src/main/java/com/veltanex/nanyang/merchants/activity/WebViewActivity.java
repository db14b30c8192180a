/*
 * Web page viewer for the URL in the webview_url extra. When a title_name extra is present it
 * shows that title and offsets the WebView 48dp below the action bar; otherwise it hides the tab
 * bar and shows its own back image with no margin. The WebView stays hidden behind a progress
 * indicator until the page finishes, reaches 100% progress or errors. In-page links load in the
 * same view, except .3gp, .mp4 and .flv links, which go to an external ACTION_VIEW handler. The
 * action bar button opens another instance of this activity on the MY_TWINS page for the stored
 * user id.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

public class WebViewActivity extends BaseHttpActivity {

	/**
	 * Intent extra holding the URL to load; it is read once in onCreate.
	 */
	public static final String KEY_WEBVIEW_URL = "webview_url";
	public static final String KEY_WEBVIEW_VALUE = "value";
	
	private ImageView activity_webview_back;

	private WebView mWebView;

	//作标题用
	public static final String ACTIVITY_TITLE_NAME = "title_name";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		setProgressShown(true);
		
		mWebView = (WebView) findViewById(R.id.webview);
		activity_webview_back = (ImageView) findViewById(R.id.activity_webview_back);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (TextUtils.isEmpty(getIntent().getStringExtra(ACTIVITY_TITLE_NAME))) {
			
			setHindTabBar();
			activity_webview_back.setVisibility(View.VISIBLE);
			activity_webview_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			layout.setMargins(0, 0, 0, 0);
			mWebView.setLayoutParams(layout);
		} else {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			activity_webview_back.setVisibility(View.GONE);
			// 48dp converted to pixels by screen density, for example 48 × 3.0 = 144 px on a
			// density-3.0 screen, which leaves room for the action bar.
			layout.setMargins(0, (int)(48*metric.density), 0, 0);
			mWebView.setLayoutParams(layout);
			setActionBarTitle(getIntent().getStringExtra(ACTIVITY_TITLE_NAME));
		}
		
		String webViewUrl = getIntent().getStringExtra(KEY_WEBVIEW_URL);

		loadWebView(webViewUrl);

		D.logv("webViewUrl::" + webViewUrl);
	}

	@Override
	protected void actionBarGoPressed() {
		super.actionBarGoPressed();

		// A missing user id falls back to 0.
		Long userId = PreferenceSettings.getSettingLong(mContext, PreferenceSettings.SettingsField.USER_ID, 0L);

		Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.ACTIVITY_TITLE_NAME, getString(R.string.my_mall_grow));
		intent.putExtra(WebViewActivity.KEY_WEBVIEW_VALUE, "twins");
		intent.putExtra(WebViewActivity.KEY_WEBVIEW_URL, Protocol.DEFAULT_HOST + Protocol.ProtocolType.MY_TWINS + userId);
		UiUtils.startActivity(WebViewActivity.this, intent);
	}

	private void loadWebView(String url) {

		mWebView.setVisibility(View.GONE);
		
		// On API 19 and later, images load along with the page; on older versions they are held
		// back until onPageFinished turns them on, so text renders first.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		}else{
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setUseWideViewPort(true);//可以扩大比例的缩放
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// mWebView is set to null in onDestroy, so callbacks that arrive after destruction
				// skip the UI work.
				if (mWebView != null) {
					if(!mWebView.getSettings().getLoadsImagesAutomatically()){
						mWebView.getSettings().setLoadsImagesAutomatically(true);
					}
					
					setProgressShown(false);
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setProgressShown(false);
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Matching is case-sensitive on the raw URL, and the extension may appear anywhere
				// in it, including the query string.
				String lower = url;
				// 视频链接交给外部播放器打开
				if (lower.indexOf(".3gp") != -1 || lower.indexOf(".mp4") != -1 || lower.indexOf(".flv") != -1) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);

				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView that this method handled the navigation, either
				// by loading it here or by handing it off.
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (mWebView != null) {
					// Reaching 100% reveals the page even if onPageFinished has not fired yet.
					if (newProgress == 100) {
						setProgressShown(false);
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView = null;
		System.gc();
	}

}
