/*
 * Opens a message's page in a WebView with JavaScript on. The page is titled by the remark, or by
 * the description when the remark is empty.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltanex.nanyang.merchants.R;

/**
 * 活动详情: the web page of an event message (MessageEventAdapter): its url, title (the message's
 * remark) and text (the message's description).
 */
public class MessageWebView extends BaseHttpActivity {

	public static final String KEY_WEBVIEW_URL = "webview_url";
	public static final String KEY_WEBVIEW_TITLE = "webview_title";
	public static final String KEY_WEBVIEW_CONTENT = "webview_content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_webview);
		String title = getIntent().getStringExtra(KEY_WEBVIEW_TITLE);
		// The description is used as the title when the title extra is null or empty, since
		// TextUtils.isEmpty treats both alike.
		setActionBarTitle(TextUtils.isEmpty(title) ? getIntent().getStringExtra(KEY_WEBVIEW_CONTENT) : title);

		WebView webView = (WebView) findViewById(R.id.message_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(KEY_WEBVIEW_URL));
	}
}
