/*
 * Opens the gold-shop mall in a WebView. onCreate reads the stored user id and posts GO_MALL. A
 * success response carries the mall URL, which is unescaped into webUrl and loaded. webUrl is
 * shared with both back handlers: each steps back through WebView history until the current page
 * is that landing URL, then closes the activity. The progress indicator is hidden when a page
 * finishes, fails or reports progress 100. Links to .3gp, .mp4 or .flv files are sent to an
 * external viewer.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.WwbResult;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class GoldShoppingWebActivity extends BaseHttpFragmentActivity {
    private Button btnSure;


    private WebView mWebView;



    private static final String MENU_TWIN = "twin";
    private static final String MENU_ADDR = "addr";


    private String productId;
    private String url;
    private String result;


    /**
     * Landing URL after unescaping. It is null until GO_MALL succeeds, and the back handlers
     * compare the current page against it.
     */
    String webUrl;

    /**
     * Same string that GoldShopOrderDetailsActivity posts and GoldShopSubOrdersActivity.onEvent
     * matches.
     */
    public static final String GOLDSHOPPING = "GoldShoppingWebActivity";


    private static final String TAG = "WebViewActivity";
    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String ACTIVITY_TITLE_NAME = "title_name";
    public static final String KEY_WEBVIEW_VALUE = "value";
    RefreshLayout refreshLayout;
    private String user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setActionBarTitle(getString(R.string.str_tab2_title));
        // Example: landing, then product page, then back calls goBack to the landing page. Back
        // again matches webUrl and finishes, even though history may still hold earlier entries.
        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    if (mWebView.getUrl().equals(webUrl)) {
                        finish();
                    }else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        mWebView = (WebView) findViewById(R.id.webviewaaaaa);

        // "" is sent as userId when no user id is stored.
        user_id = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
        requestNetwork(true,user_id);


    }

    private void requestNetwork(boolean isShow, String user_id) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("userId", user_id);
        requestHttpPost(Protocol.ProtocolType.GO_MALL, reqParams, WwbResult.class);

    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType url, Object responseObj) {
        super.onHttpSuccess(url, responseObj);
        WwbResult entity = (WwbResult) responseObj;

        // Only code 1 carries a URL. Any other code only shows its message through
        // UiUtils.showCrouton, and nothing is loaded.
        if (entity.success == 1) {
            // The server returns the URL with HTML-escaped ampersands; for example "a?x=1&amp;y=2"
            // becomes "a?x=1&y=2".
            webUrl = entity.result.replace("&amp;", "&");
            loadWebView(webUrl);
            D.loge("url_TAG", webUrl);

        } else {
            UiUtils.showCrouton(getActivity(), entity.message);
        }
    }

    private void loadWebView(String  webUrl1) {

        // JavaScript is enabled so the mall page's scripts run, and the wide viewport makes the
        // page's viewport settings apply.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面载入完毕，让主progress不在显示
                setProgressShown(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 页面载入出错，当然我们也让主progress不在显示
                setProgressShown(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 直接用WebView 看视频，无法继续，调用播放器来播
                if (url.indexOf(".3gp") == -1 && url.indexOf(".mp4") == -1 && url.indexOf(".flv") == -1) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the ACTION_VIEW intent for that URL.
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // 当前Web Progress 完毕了，而且主Progress还再继续显示，那就关闭主Progress
                if (newProgress == 100) {
                    setProgressShown(false);
                }
            }
        });

        // Loading starts only after both clients are set, so the first page already goes through
        // them.
        mWebView.loadUrl(webUrl1);
    }

    //重写后退按钮
    @Override
    public void onBackPressed() {
        // Same rule as the action bar back: go back through history unless on the landing URL,
        // otherwise leave.
        if (mWebView.canGoBack()) {
            if (mWebView.getUrl().equals(webUrl)) {
                super.onBackPressed();
            }else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
