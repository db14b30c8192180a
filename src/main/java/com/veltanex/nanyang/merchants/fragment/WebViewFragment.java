/*
 * Shows a mall page in a WebView whose address comes from the server. On resume, if the stored
 * user id differs from the last one used, it posts GO_MALL with that id and loads the returned URL
 * after turning each &amp; into &. Pull-to-refresh repeats that request. Pages get JavaScript and
 * an AndroidWebView bridge whose methods act only while the current page's host matches the mall
 * URL's host. The exchange call stores the product id and shows a confirm dialog through the
 * main-thread handler; confirming posts EXCHANGE and opens the order screen with the returned id,
 * while cancelling calls the page's closeBtn function.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GoldCoinActivity;
import com.veltanex.nanyang.merchants.activity.GoldShopSubOrdersActivity;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.WwbResult;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends BaseHttpFragment {
    /** 跳链接地址 */
    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String KEY_WEBVIEW_VALUE = "value";
    /** 导航栏标题 */
    public static final String ACTIVITY_TITLE_NAME = "title_name";
    private static final String TAG = "WebViewActivity";
    private static final String MENU_ADDR = "addr";
    private static final String MENU_TWIN = "twin";
    private WebView mWebView;
    /**
     * Starts empty so the first onResume compares against the stored id. If the stored id is also
     * empty, no mall request is made.
     */
    private String user_id="";
    /**
     * Holds the URL returned by GO_MALL. isMallPage uses its host as the reference, and webBack
     * will not go back past it.
     */
    String webUrl;
    /**
     * Written by onPageStarted on the UI thread and read by bridge calls, which WebView runs on
     * another thread; this is why it is volatile.
     */
    private volatile String currentPageUrl;
    RefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In this class only the page callbacks set up in loadWebView turn the spinner off, so it
        // stays until a page finishes, fails or reaches full progress.
        setProgressShown(true);
        mWebView = (WebView) view.findViewById(R.id.webview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh fetches the mall URL again with the current user id rather than
                // reloading the page.
                requestGetWebUrl(true, user_id);
            }
        });
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
    }

    private void requestGetWebUrl(boolean progress, String user_id) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", user_id);
        requestHttpPost(Protocol.ProtocolType.GO_MALL, requestParams, WwbResult.class);
        setProgressShown(progress);
    }

    /**
     * Set on the bridge thread in showInfoFromJs and read later on the main thread when the
     * confirm message arrives.
     */
    private String productId;

    private void requestNetworkImg(boolean progress, String proId) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("prizeId", proId);
        requestHttpPost(Protocol.ProtocolType.EXCHANGE, requestParams, WwbResult.class);
        setProgressShown(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored id on every resume, and fetches a fresh mall URL only when it has
        // changed.
        if (!user_id.equals(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, ""))) {
            user_id = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
            requestGetWebUrl(true, user_id);
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType url, Object responseObj) {
        super.onHttpSuccess(url, responseObj);
        if (url == Protocol.ProtocolType.EXCHANGE) {
            WwbResult entity = (WwbResult) responseObj;
            // On success the result string is passed as order_id to the order screen.
            if (entity.success == 1) {
                Intent intent = new Intent(getActivity(), GoldShopSubOrdersActivity.class);
                intent.putExtra("key_title", getString(R.string.cat_submit_order));
                intent.putExtra("order_id", entity.result);
                UiUtils.startActivity(getActivity(), intent);
            } else {
                UiUtils.showCrouton(getActivity(), entity.message);
            }
        } else if (url == Protocol.ProtocolType.GO_MALL) {
            WwbResult entity = (WwbResult) responseObj;
            if (entity.success == 1) {
                // For example, a?x=1&amp;y=2 becomes a?x=1&y=2 before it is loaded.
                webUrl = entity.result.replace("&amp;", "&");
                loadWebView(webUrl);
                D.loge("Tag", webUrl);
            } else {
                UiUtils.showCrouton(getActivity(), entity.message);
            }
        }

    }

    private void loadWebView(String url) {
        // This runs on every GO_MALL success, so the clients and the bridge are set again before
        // each load.
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each page start so isMallPage checks the page that is actually showing.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressShown(false);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setProgressShown(false);
                refreshLayout.finishRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing .3gp, .mp4 or .flv anywhere are sent to an external VIEW intent,
                // and all others load in this WebView. Returning true in both cases means the
                // WebView never handles the navigation itself.
                if ((url.indexOf(".3gp") == -1) && (url.indexOf(".mp4") == -1)
                        && (url.indexOf(".flv") == -1)) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stops both spinners at full progress as well as in onPageFinished.
                if (newProgress == 100) {
                    refreshLayout.finishRefresh();
                    setProgressShown(false);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    protected void getDataFromServer() {
    }

    private boolean isMallPage() {
        // Copies to locals so each value is read once while the bridge thread may be checking and
        // the UI thread changing currentPageUrl.
        String base = webUrl;
        String page = currentPageUrl;
        if (base == null || page == null) {
            return false;
        }
        String baseHost = Uri.parse(base).getHost();
        // Compares hosts case-insensitively and ignores scheme, path and query. If the page URL
        // has no host, the result is null and there is no match.
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(page).getHost());
    }


    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String proId) {
            // Calls from pages outside the mall host are ignored. The dialog is posted to mHandler
            // because bridge calls run off the main thread.
            if (!isMallPage()) {
                return;
            }

            productId = proId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDelDialog2(getActivity(), "确认兑换此商品吗?", "确定", "取消");
                }
            });

        }

        @JavascriptInterface
        public void getGold() {
            // The host check and the UiUtils.isFastDoubleClick check must both pass before the
            // screen opens.
            if (isMallPage() && !UiUtils.isFastDoubleClick()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoldCoinActivity.class);
                UiUtils.startActivity(getActivity(), intent);
            }
        }

        @JavascriptInterface
        public void getShow() {
            if (isMallPage() && !UiUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
                UiUtils.startActivity(getActivity(), intent);
            }
        }
    }

    public void webBack() {
        // Goes back only while history exists and the current page is not the mall entry URL, so
        // going back stops at the first mall page; otherwise nothing happens.
        if (mWebView.canGoBack() && !mWebView.getUrl().equals(webUrl)) { //表示按返回键 时的操作
            mWebView.goBack(); //后退
        }
    }

    /**
     * The dialog is shown first and its window content then replaced with the shared layout, so
     * the buttons are found on the dialog after show. setCancelable(false) means only the two
     * buttons close it.
     */
    public void showDelDialog2(Context context, String message, String btn1, String btn2) {
        final AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent))
                .create();
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Confirmation goes to mHandler as message 1 instead of calling requestNetworkImg
                // directly. handleMessage reads productId when the message is handled.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling calls the page's closeBtn JavaScript function before the dialog
                // closes.
                callChangeStartTime();
                builder.dismiss();
            }
        });

        builder.setCancelable(false);
    }

    private void callChangeStartTime() {
        // Posted to the WebView so loadUrl runs on its thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:closeBtn()");
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 1 is the only message code handled. It posts EXCHANGE for the product picked
                    // in the dialog.
                    requestNetworkImg(true, productId);
                    break;
            }
        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView = null;
        System.gc();
    }
}
