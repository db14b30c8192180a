/*
 * Shows a seckill web page in a WebView inside a merchant screen and joins it to native order,
 * gold and help screens. onCreate loads the page URL from the Intent. It then starts one HTTP
 * request: fetching the product's gold data when a product id is passed, or the help text
 * otherwise. Replies come back through the two onHttpSuccess overrides and are kept in fields. The
 * back button later reads the gold data, and the help button reads the help text. Page script,
 * action-bar buttons and the exchange dialog all branch on the MSHD setting before opening any
 * native screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.SeckillOrdersFragment;
import com.veltanex.nanyang.merchants.fragment.SpikeRecordFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.FetchDaysGoldEntity;
import com.veltanex.nanyang.merchants.network.response.IsHaveOrderEntity;
import com.veltanex.nanyang.merchants.network.response.WwbResult;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class SeckillWebView extends BaseHttpActivity {
    private static final String TAG = "WebViewActivity";
    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String KEY_WEBVIEW_VALUE = "value";
    public static final String ACTIVITY_TITLE_NAME = "title_name";
    public static final String PROD_ID = "p_id";
    private static final String MENU_TWIN = "twin";
    private static final String MENU_ADDR = "addr";
    private WebView mWebView;
    String user_id;
    RefreshLayout refreshLayout;
    private String help = "";
    private FetchDaysGoldEntity fetchDaysGold;
    private String productId;
    private String MSHD;

    // 接口回调
    private static OnSuccessCallBack onSuccessCallBack;

    public interface OnSuccessCallBack {
        void getGold(FetchDaysGoldEntity fetchDaysGold);
    }

    public static void setCallBack(OnSuccessCallBack callBack) {
        onSuccessCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setActionBarTitle(getIntent().getStringExtra(ACTIVITY_TITLE_NAME));

        // Read once per creation; an absent setting becomes "", which falls through to the
        // normal-action branch in every MSHD check below.
        MSHD = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.MSHD_LIMIT, "");
        // Only titles containing the seckill string get the history-record and help icons, which
        // fire actionBarLeftGoPressed and actionBarGoPressed.
        if (getIntent().getStringExtra(ACTIVITY_TITLE_NAME).contains(getString(R.string.seckill))) {

            twoRightActionBarEvent(getResources().getDrawable(R.drawable.history_record), getResources().getDrawable(R.drawable.s_help_img));
        }

        mWebView = (WebView) findViewById(R.id.webviewaaaaa);
        leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
        String url = getIntent().getStringExtra(KEY_WEBVIEW_URL);
        // With no URL the WebView stays empty, and pull-to-refresh would pass the same null to
        // loadWebView.
        if (url != null && !TextUtils.isEmpty(url)) {
            loadWebView(url);
        }
        setProgressShown(true);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        D.logv(TAG, "webViewUrl::" + url);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Pull-to-refresh reloads the original Intent URL, not the page the user has moved to, and
        // re-runs all of loadWebView's setup.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadWebView(url);
            }
        });
        refreshLayout.setEnableLoadmore(false);
        // Only one of the two requests is made. Without a product id, fetchDaysGold stays null, so
        // back never calls the callback.
        if (getIntent().getStringExtra(PROD_ID) != null) {
            requestGetGold(getIntent().getStringExtra(PROD_ID));
        } else {
            requestNetwork();
        }
    }

    /**
     * Fetches the help text that actionBarGoPressed later shows; the reply is parsed as
     * IsHaveOrderEntity and handled in the three-argument onHttpSuccess.
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestHttpPost(Protocol.ProtocolType.HELP_INFORMATION, requestParams, IsHaveOrderEntity.class);
        // 显示进度条
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (urlType == Protocol.ProtocolType.HELP_INFORMATION) {
            IsHaveOrderEntity entity = (IsHaveOrderEntity) responseObj;
            // On failure help keeps its earlier value (initially ""), so the help dialog can still
            // open with empty text.
            if (entity.success == 1) {
                help = entity.result.help;
            } else {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg))
                    msg = getString(R.string.common_network_error);
                UiUtils.showCrouton(getActivity(), msg);
            }
        }
    }

    /*
    加载到WebView
     */
    public void loadWebView(final String url) {
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置与Js交互的权限
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        // Captured from the URL given to this call, so after a refresh the allowed host is still
        // that of the Intent URL.
        final String startHost = Uri.parse(url).getHost();
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 网页加载结束后, 进度关闭
                setProgressShown(false);

                // Ends the pull-to-refresh animation whether the load came from onCreate or from a
                // refresh; finishing when not refreshing is harmless.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 网页加载错误后, 进度关闭
                setProgressShown(false);
                refreshLayout.finishRefresh();
            }

            // 在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //如果url是一个视频链接，用调用系统页面播放
                if (url.indexOf(".3gp") != -1
                        || url.indexOf(".mp4") != -1
                        || url.indexOf(".flv") != -1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), startHost)) {
                    // Pages of other sites open outside the app, so they cannot reach the
                    // AndroidWebView bridge; a link that no app opens is dropped.
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        D.loge("SeckillWebView", "no app opens " + url);
                    }
                } else {
                    view.loadUrl(url);
                }

                // Always true, so the WebView never navigates on its own; every link goes through
                // one of the three branches above.
                return true;
            }

        });

        // 显示网页加载进度条，当进度条百分比达到100%时隐藏
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //处理进度条
                if (newProgress == 100) {
                    refreshLayout.finishRefresh();
                    setProgressShown(false);
                }
            }

        });
        mWebView.loadUrl(url);
    }

    private void requestGetGold(final String prodId) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("prodId", prodId);
        requestHttpPost(Protocol.ProtocolType.FETCH_PROD_GOLD, requestParams, FetchDaysGoldEntity.class);
        // Progress is hidden at once, unlike requestNetwork, so the gold request runs without a
        // visible spinner.
        setProgressShown(false);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        //////////////////******************* 金币兑换 *******************////////////////////////
        if (urlType == Protocol.ProtocolType.EXCHANGE) {
            WwbResult entity = (WwbResult) responseObj;
            if (entity.success == 1) {
                Intent intent = new Intent(getActivity(), GoldShopSubOrdersActivity.class);
                intent.putExtra("key_title", getString(R.string.cat_submit_order));
                // On success the server's result is used as the new order id for the
                // order-submission screen.
                intent.putExtra("order_id", entity.result);
                UiUtils.startActivity(getActivity(), intent);
            } else {
                UiUtils.showCrouton(getActivity(), entity.message);
            }
        }
        //////////////////******************* 根据产品Id获取金币 *******************////////////////////////
        if (urlType == Protocol.ProtocolType.FETCH_PROD_GOLD) {
            FetchDaysGoldEntity entity = (FetchDaysGoldEntity) responseObj;
            // Stored only on success, so a failed fetch leaves fetchDaysGold null and back skips
            // the callback.
            if (entity.success == 1) {
                fetchDaysGold = entity;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 如果前端有出现问题可用次管道查看前端的问题
        view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
        super.onPageFinished(view, url);
    }

    /*
    Js调用Android
     */
    private class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String actId) {
            if (MSHD.equals("UNCLICK")) {
                BindIntent();
            } else if (MSHD.equals("ONLYREAD")) {
                return;
            } else {
                Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                intent.putExtra("key_class", SeckillOrdersFragment.class.getName());
                intent.putExtra("key_title", getString(R.string.fragment_prize_record_submit_success));
                intent.putExtra("id", actId);
                UiUtils.startActivity(getActivity(), intent);
            }
        }

        @JavascriptInterface
        public void getGold() {
            if (MSHD.equals("UNCLICK")) {
                BindIntent();
            } else if (MSHD.equals("ONLYREAD")) {
                return;
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoldCoinActivity.class);
                UiUtils.startActivity(getActivity(), intent);
            }
        }
    }

    /**
     * Opens the login screen; used whenever MSHD is "UNCLICK".
     */
    public void BindIntent() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserAllLoginActivity.class);
        UiUtils.startActivity(getActivity(), intent);
    }

    @Override
    protected void actionBarLeftGoPressed() {
        super.actionBarGoPressed();
        if (MSHD.equals("UNCLICK")) {
            BindIntent();
        } else if (MSHD.equals("ONLYREAD")) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
            intent.putExtra("key_class", SpikeRecordFragment.class.getName());
            intent.putExtra("key_title", getString(R.string.tab_user_set_sale));
            UiUtils.startActivity(getActivity(), intent);
        }
    }

    @Override
    protected void actionBarBackPressed() {
        super.actionBarBackPressed();
        if (onSuccessCallBack != null && fetchDaysGold != null) {
            onSuccessCallBack.getGold(fetchDaysGold);
            finish();
        }
        finish();
    }

    @Override
    protected void actionBarGoPressed() {
        super.actionBarLeftGoPressed();
        if (MSHD.equals("UNCLICK")) {
            BindIntent();
        } else if (MSHD.equals("ONLYREAD")) {
            return;
        } else {
            UiUtils.showDialog(SeckillWebView.this, help);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also delivers the gold data, then lets the base class handle
        // closing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (onSuccessCallBack != null && fetchDaysGold != null) {
                onSuccessCallBack.getGold(fetchDaysGold);
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Moves the exchange request from the dialog's click onto this Handler; message 1 is the only
     * one acted on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestNetworkImg(true, productId);
            }
        }
    };

    /**
     * Posts an exchange for the prize id. The reply is handled under EXCHANGE in the two-argument
     * onHttpSuccess; the show flag controls the spinner.
     */
    private void requestNetworkImg(boolean show, String proId) {
        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("prizeId", proId);
        requestHttpPost(Protocol.ProtocolType.EXCHANGE, requestParams, WwbResult.class);
        setProgressShown(show);
    }

    /**
     * 显示对话框
     */
    public void showDelDialog2(Context context, String str, String btn1, String btn2) {

        AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
        // The dialog is shown before its layout is set, so the views below can be found only after
        // setContentView has run.
        builder.show();
        builder.getWindow().setContentView(R.layout.alert_common_dialog);
        Button btnSure = (Button) builder.findViewById(R.id.btn_sure);
        btnSure.setText(btn1);
        Button btnCancel = (Button) builder.findViewById(R.id.btn_cancel);
        btnCancel.setText(btn2);
        TextView tv1 = (TextView) builder.findViewById(R.id.txt_show);
        tv1.setText(str);
        // 设置控件的属性
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callChangeStartTime();
                builder.dismiss();
            }
        });
        // Not cancelable, so only the two buttons can close it, and each closing path runs its own
        // action.
        builder.setCancelable(false);
    }

    private void callChangeStartTime() {
        // Posted to the WebView so the script call runs on the UI thread and after any pending
        // view work.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // 注意调用的JS方法名要对应上
                mWebView.loadUrl("javascript:closeBtn()");
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView = null;
        System.gc();
    }
}
