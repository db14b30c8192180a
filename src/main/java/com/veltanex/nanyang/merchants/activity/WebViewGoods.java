package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltanex.nanyang.merchants.R;

/**
 * 商品详情: the web page of a goods (KEY_WEBVIEW_URL), opened from the home tab's recommended
 * goods and from the goods lists.
 */
public class WebViewGoods extends BaseHttpActivity {

    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String KEY_WEBVIEW_SMOKEID = "webview_smokeid";
    public static final String ISSHOW = "isshow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_goods);
        setActionBarTitle(getString(R.string.goods_detail));

        WebView webView = (WebView) findViewById(R.id.webview_goods);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this view.
        webView.setWebViewClient(new WebViewClient());
        // Of the three keys, only the URL is read here.
        webView.loadUrl(getIntent().getStringExtra(KEY_WEBVIEW_URL));
    }
}
