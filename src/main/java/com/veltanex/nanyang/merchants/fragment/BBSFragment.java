/*
 * Shows server pages for the current user in an embedded WebView and switches between two of them.
 * onCreateView registers on the default EventBus and loads the first URL. Later, a BTN1 or BTN2
 * String event loads the first or second page, and onFragmentSelected reloads the first page after
 * a login check. Each path rebuilds the URLs from the user id saved in preferences before loading,
 * so a change of user is picked up. onDestroy unregisters from the bus.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

/*
 * 论坛列表
 */
public class BBSFragment extends BaseHttpFragment {
	private WebView mWebView;
	private Long userId;

	public static final String BTN1 = "btn1";
	public static final String BTN2 = "btn2";
	public static final String EVENT_JOIN_USER = "join_user";

	private String WEBVIEW_URL1;
	private String WEBVIEW_URL2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Guarded because onCreateView can run again for the same instance, and EventBus throws
		// when an already registered subscriber registers again.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_bbs_list, null);
		mWebView = (WebView) view.findViewById(R.id.webview);

		if (getActivity() == null || !isAdded())
			return view;

		// Falls back to 0 when no user id is saved. For user 42, each URL is DEFAULT_HOST, then
		// the protocol type's text, then 42&type=2.
		userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0L);

		WEBVIEW_URL1 = Protocol.DEFAULT_HOST + Protocol.ProtocolType.MY_MALL + userId + "&type=2";
		WEBVIEW_URL2 = Protocol.DEFAULT_HOST + Protocol.ProtocolType.APPSECKILL + userId + "&type=2";
		loadWebView(WEBVIEW_URL1);
		return view;
	}

	/**
	 * 根据收到的按钮事件重新加载webview
	 *
	 * @param event 按钮事件
	 */
	public void onEvent(String event) {

		if (getActivity() == null || !isAdded())
			return;

		userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0L);

		WEBVIEW_URL1 = Protocol.DEFAULT_HOST + Protocol.ProtocolType.MY_MALL + userId + "&type=2";
		WEBVIEW_URL2 = Protocol.DEFAULT_HOST + Protocol.ProtocolType.APPSECKILL + userId + "&type=2";

		// EventBus delivers every String posted on the default bus here. Strings other than BTN1
		// and BTN2, such as the refresh string other screens post, only rebuild the two URL fields
		// and load nothing.
		if (event.equals(BTN1)) {
			loadWebView(WEBVIEW_URL1);
		} else if (event.equals(BTN2)) {
			loadWebView(WEBVIEW_URL2);
		}
	}

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		if (getActivity() == null || !isAdded())
			return;
		// When this helper returns true, nothing is loaded for this selection.
		if (UiUtils.moveToLoginActivity(getActivity()))
			return;

		userId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.USER_ID, 0L);
		// Only the first URL is rebuilt here, since selection always returns to the mall page.
		WEBVIEW_URL1 = Protocol.DEFAULT_HOST + Protocol.ProtocolType.MY_MALL + userId + "&type=2";
		loadWebView(WEBVIEW_URL1);
	}

	private void loadWebView(String url) {
		D.logv("webViewUrl:" + url);

		// The spinner is cleared by whichever comes first: page finished, a load error, or
		// progress reaching 100.
		setProgressShown(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setUseWideViewPort(true);

		// Fresh clients are installed on every load, replacing those set by the previous call.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressShown(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setProgressShown(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 视频链接交给外部应用播放，其余在webview内加载
				if (url.indexOf(".3gp") == -1 && url.indexOf(".mp4") == -1 && url.indexOf(".flv") == -1) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				}
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					setProgressShown(false);
				}
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so no events reach a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

}
