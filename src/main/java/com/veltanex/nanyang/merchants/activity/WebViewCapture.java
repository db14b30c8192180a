/*
 * Shows the page behind a scanned code in a WebView and lets the user share it to WeChat or QQ,
 * asking the app server for share text and coin rewards along the way. onCreate reads the user id
 * and license from preferences and the URL from the intent extra, queues a GETSHARE request whose
 * response fills Title and mContext, then loads the URL. Pages on the app's own host can call the
 * JsInterface bridges to open other screens or trigger the GETINTEGRAL coin request. The share
 * callbacks send WeChat requests directly, while a QQ share reports back through onActivityResult
 * to BaseUiListener, whose success triggers the DOSHARE request. Every server reply comes back
 * through onHttpSuccess, which branches on the request type.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.DoShareEntity;
import com.veltanex.nanyang.merchants.network.response.GetShareEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.MyPopupWindowShare;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.weChat.Constant;
import com.veltanex.nanyang.merchants.weChat.Util;
import com.veltanex.nanyang.merchants.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebViewCapture extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Key of the intent extra that holds the URL; its value becomes QrCode, url and ShareUrl, and
     * is sent again as the QRCode parameter of the coin request.
     */
    public static String KEY_WEBVIEW_URL = "WEBVIEW_CAPTURE_URL";
    private WebView mWebView;
    private ImageView actionBarRight;
    private MyPopupWindowShare myPopupWindows;
    private RelativeLayout layout;
    private IWXAPI api;
    private Tencent mTencent;
    /**
     * Side in pixels of the square WeChat thumbnail; the launcher icon is scaled to 150 by 150
     * whatever its own proportions.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Scene of the last WeChat request, set just before each sendReq call.
     */
    private int mTargetScene;
    /**
     * Share description, filled only by a successful GETSHARE reply, so it stays null if the user
     * shares before that reply arrives.
     */
    private String mContext;
    /**
     * Share title, filled only by the GETSHARE branch of onHttpSuccess, like mContext.
     */
    private String Title;
    /**
     * Link placed in every QQ and WeChat share; set in onCreate to the same URL that is loaded.
     */
    private String ShareUrl;
    /**
     * Read from preferences with an empty default and sent as the license parameter of the DOSHARE
     * request.
     */
    private String license;
    /**
     * Replaced by a new listener on each QQ share.
     */
    BaseUiListener shareListener;
    private String url;
    private String weburl;
    private String Beffering;
    private String QrCode;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: both share SDK handles are created before any share button
        // can use them, and request() is issued before loadWebView so the share text is fetched
        // while the page loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_capture);
        setActionBarTitle(R.string.captch_show_title);
        setProgressShown(true);
        // The WeChat handle must be registered with the app id before sendReq is used in the share
        // methods.
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
        mTencent = Tencent.createInstance(Constant.APP_ID_QQ, this.getApplicationContext());
        userId=PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.USER_ID, "");
        license=PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.LICENSE, "");
        QrCode=getIntent().getStringExtra(KEY_WEBVIEW_URL);
        layout = (RelativeLayout) findViewById(R.id.layout);
        actionBarRight = (ImageView) findViewById(R.id.right_action_bar);
        actionBarRight.setImageDrawable(getResources().getDrawable(R.drawable.share));
        // The share icon starts hidden; tapping it is the only way onClick builds the share popup.
        actionBarRight.setVisibility(View.GONE);
        actionBarRight.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview);
        request();
        url = QrCode;
        ShareUrl=QrCode;
        loadWebView(url);

    }


    /**
     * Sends GETSHARE with no parameters; the reply is parsed as GetShareEntity and handled in
     * onHttpSuccess. The progress indicator is hidden as soon as requestHttpPost returns.
     */
    private void request() {
        Map<String, String> reqParams = new HashMap<String, String>();
        requestHttpPost(Protocol.ProtocolType.GETSHARE, reqParams, GetShareEntity.class);
        setProgressShown(false);
    }

    /**
     * Reached only from the page's getGold bridge; the reply is parsed as DoShareEntity and shown
     * by the GETINTEGRAL branch of onHttpSuccess.
     */
    private void requestgetGold() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("QRCode", QrCode);
        requestHttpPost(Protocol.ProtocolType.GETINTEGRAL, requestParams, DoShareEntity.class);
        setProgressShown(false);
    }

    /**
     * Reached only from BaseUiListener.onComplete, so the DOSHARE request follows a QQ share that
     * the SDK reports as complete.
     */
    private void requestNetwork() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("license", license);
        requestHttpPost(Protocol.ProtocolType.DOSHARE, requestParams, DoShareEntity.class);
        setProgressShown(false);
    }

    // 加载webView
    private void loadWebView(String url) {
        mWebView.setVerticalScrollbarOverlay(true);
        // JavaScript must be on for the page to call the bridges added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode and its constants exist only from API 21, so older devices skip this
        // call.
        if(Build.VERSION.SDK_INT>=21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Host of the first URL, kept final so the WebViewClient below can compare every later
        // link against it; redirects and links within this host stay in the WebView.
        final String startHost = Uri.parse(url).getHost();
        // Only a page of the app's own server gets the bridges; a scanned code of another site
        // opens without them.
        if (TextUtils.equals(startHost, Uri.parse(Protocol.DEFAULT_HOST).getHost())) {
            // Two names are bound to two separate JsInterface objects, and each exposes all three
            // bridge methods, so the page can call any of them through either name.
            mWebView.addJavascriptInterface(new JsInterface(this), "BindCardWebView");
            mWebView.addJavascriptInterface(new JsInterface(this), "AccountingWebView");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden when a page finishes and, below, also when loading fails,
                // so it never waits on a page that will not finish.
                setProgressShown(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setProgressShown(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;
                // 处理视频播放
                if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1 || url.indexOf(".flv") != -1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }
                // Pages of other sites open outside the app, so they cannot reach the bridges; a
                // link that no app opens is dropped.
                if (!TextUtils.equals(Uri.parse(url).getHost(), startHost)) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        D.loge("WebViewCapture", "no app opens " + url);
                    }
                    return true;
                }

                // Same-host links are loaded into this WebView; the value returned is whatever the
                // base WebViewClient gives for the link.
                view.loadUrl(url);
                override = super.shouldOverrideUrlLoading(view, url);

                return override;
            }
        });

        //加载进度处理
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At full progress a "first_account" string is posted on the default EventBus for
                // any subscribers, and the spinner is hidden.
                if (newProgress == 100) {
                    EventBus.getDefault().post("first_account");//账户通知
                    setProgressShown(false);
                }
            }
        });
        mWebView.loadUrl(url);
    }



    private class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void BindCard() {
            // The static flag on MainFragmentActivity is cleared before the login screen is
            // opened.
            MainFragmentActivity.isloginBind=false;
            Intent intent = new Intent(getActivity(), UserAllLoginActivity.class);
            UiUtils.startActivity(getActivity(), intent);
        }

        @JavascriptInterface
        public void Accounting(String type) {
            Intent intent = new Intent(getActivity(), AccountingActivity.class);
            // The title is passed as the string resource id, an int, and the page's type string
            // goes in as "account_hx".
            intent.putExtra("key_title", R.string.home_jizhang_name);
            intent.putExtra("account_hx", type);
            UiUtils.startActivity(getActivity(), intent);
        }

        @JavascriptInterface
        public void getGold() {
            requestgetGold();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView reference is dropped once the activity is destroyed.
        mWebView = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        if (!TextUtils.isEmpty(WXEntryActivity.IsGold) && WXEntryActivity.IsGold.equals("1")) {
        }
        super.onResume();
    }

    private void initshare() {
        // A new popup is built on every tap of the share icon, anchored on the root layout, and
        // its callback is set right after construction.
        myPopupWindows = new MyPopupWindowShare(this, layout, this, true);
        MyPopupWindowShare.ShareCallback shareCallback = new MyPopupWindowShare.ShareCallback() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void qqShareClick() {
                qqShare();
            }

            @Override
            public void wechatTimelineClick() {
                // Both WeChat paths set the static IsGold flag to "1" before sending; the QQ path
                // leaves it untouched.
                WXEntryActivity.IsGold = "1";
                wechatShareLine();
            }

            @Override
            public void wechatSessionClick() {
                WXEntryActivity.IsGold = "1";
                wechatchare();
            }
        };
        myPopupWindows.setCallback(shareCallback);
    }

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current milliseconds, for example
        // "webpage" at 1234 ms gives "webpage1234", and a null type gives just "1234"; two calls
        // in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //QQ分享朋友
    private void qqShare() {
        shareListener = new BaseUiListener();
        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        // Title and mContext come from the GETSHARE reply; the target link is the scanned URL.
        params.putString("title", Title);
        params.putString("summary", mContext);
        params.putString("targetUrl", ShareUrl);
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("appName", "街对面");
        params.putString("cflag", "其它附加功能");
        D.logi("SHARE_TO_QQ", "title=" + Title + "   Content=" + mContext + "   url=" + "https://www.baidu.com/");
        // The SDK reports the outcome through onActivityResult, which forwards it to a
        // BaseUiListener.
        mTencent.shareToQQ(this, params, shareListener);
    }

    //微信分享好友
    private void wechatchare() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;
        msg.description = mContext;
        // The full-size icon is recycled once the scaled copy exists; only the scaled copy is
        // turned into thumbnail bytes.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The only difference from wechatShareLine is the scene: a chat session here, the timeline
        // there.
        mTargetScene = SendMessageToWX.Req.WXSceneSession;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    //微信分享朋友圈
    private void wechatShareLine() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;
        msg.description = mContext;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        // Each branch casts responseObj to the entity class given when the request was sent,
        // treats success == 1 as success and otherwise shows the server message, or the common
        // network error text when that message is empty.
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (urlType == Protocol.ProtocolType.DOSHARE) {
            DoShareEntity mdolike = (DoShareEntity) responseObj;
            if (mdolike.success == 1) {
                // Only a reply with flag set opens the success screen; here userCount goes to
                // GETGOLD and userNum to ALLGOLD, while the GETINTEGRAL branch below shows userNum
                // as the coins gained and userCount as the running total.
                if (mdolike.result.flag) {
                    Intent inter = new Intent(getActivity(), ShareSuccessShowActivity.class);
                    inter.putExtra(ShareSuccessShowActivity.GETGOLD, mdolike.result.userCount);
                    inter.putExtra(ShareSuccessShowActivity.ALLGOLD, mdolike.result.userNum);
                    startActivity(inter);
                }
            } else {
                String msg = mdolike.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType == Protocol.ProtocolType.GETINTEGRAL) {
            DoShareEntity mdolike = (DoShareEntity) responseObj;
            if (mdolike.success == 1) {
                UiUtils.showCrouton(getActivity(), "恭喜您获得"+mdolike.result.userNum + "金币，您的账户当前累计" + mdolike.result.userCount + "金币");
            } else {
                String msg = mdolike.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        } else if (urlType.equals(Protocol.ProtocolType.GETSHARE)) {
            GetShareEntity mEntity = (GetShareEntity) responseObj;
            if (mEntity.success == 1) {
                Title = mEntity.result.title;
                mContext = mEntity.result.context;
            } else {
                String msg = mEntity.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg);
            }
        }

    }

    @Override
    protected void onHttpFailure(String url, String params) {
        // Failures are left entirely to the base activity; no share state is changed.
        super.onHttpFailure(url, params);
    }


    @Override
    public void onClick(View v) {

        // The share icon is the only view this activity registers for clicks.
        switch (v.getId()) {

            case R.id.right_action_bar:
                initshare();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the QQ SDK with a new listener; for the request and result
        // codes checked below, the data is also passed to handleResultData with another new
        // listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        if (null != mTencent && requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, new BaseUiListener());
            }
        }

    }

    /**
     * Turns the QQ SDK outcome into user feedback: completion shows a toast and starts the DOSHARE
     * reward request, while an error or a cancel shows only a crouton.
     */
    class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object o) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
            requestNetwork();
        }

        @Override
        public void onError(UiError uiError) {

            UiUtils.showCrouton(getActivity(), "分享失败");
        }

        @Override
        public void onCancel() {

            UiUtils.showCrouton(getActivity(), "分享取消");
        }
    }


}
