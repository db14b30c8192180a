/*
 * Shows a web page passed in through Intent extras inside a WebView, and lets that page and the
 * action bar open other screens and share to QQ or WeChat. onCreate reads the extras and may
 * append the stored user id to the URL. It picks the action bar's right-hand control from the RU
 * extra, loads the page and posts a store-info request whose reply fills entity and storeId. The
 * page calls native code through the JsInterface registered as LunBoWebView. Its ShareUrl call and
 * the share icon both overwrite shareUrl and name before opening the share popup, whose callbacks
 * send to QQ, a WeChat chat or the WeChat timeline.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.BaseHttpActivity;
import com.veltanex.nanyang.merchants.activity.CaptureActivity;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.QrCardFromH5Activity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.GetMyStoreInfoEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.MyPopupWindowShare;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.ShowActivity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.weChat.Constant;
import com.veltanex.nanyang.merchants.weChat.Util;
import com.veltanex.nanyang.merchants.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class LunBoXiangQing extends BaseHttpActivity implements
		View.OnClickListener {
	/**
	 * Extra key under which a store id is handed to GeneralSubActivity, both from MyPhoto and from
	 * the prize-record button.
	 */
	public static final String ID = "id";
	/**
	 * Intent extra keys that onCreate reads; callers must put their values under these names.
	 */
	public static String KEY_WEBVIEW_URL = "WEBVIEW_LUNBO";
	public static String KEY_WEBVIEW_NAME = "WEBVIEW_NAME";
	public static String KEY_WEBVIEW_RU = "RU";
	public static String KEY_WEBVIEW_SHAREURL = "SHARE_URL";
	public static String KEY_WEBVIEW_CONTENT = "CONTENT";
	public static String KEY_WEBVIEW_TITLE = "TITLE";
	public static String KEY_WEBVIEW_PERMISSION = "PERMISSION";
	public static String KEY_WEBVIEW_NEEDUSER = "NEEDUSER";

	private MyPopupWindowShare myPopupWindows;
	private WebView mWebView;
	private String url;
	private String mContext;
	private String descUrl;
	private String title;
	private String ru;
	private String shareUrl;
	private String permission;
	private String needuser;
	private String content;
	private String Title;
	private String name;
	private TextView actionBarRight;
	private ImageView actionBarRight1;
	private IWXAPI api;
	private Tencent mTencent;
	/**
	 * Edge length in pixels of the square launcher-icon thumbnail attached to every WeChat share.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * WeChat scene of the most recent share, set just before each sendReq.
	 */
	private int mTargetScene;
	private String Beffering;
	private String weburl;
	/**
	 * Last GETMYSTOREINFO reply, stored whatever its success code; MyPhoto reads its result
	 * fields.
	 */
	private GetMyStoreInfoEntity entity;
	/**
	 * Null until a store-info reply with success 1 and a non-null result arrives; MyPhoto does
	 * nothing while it is empty.
	 */
	private String storeId;
	/**
	 * Anchor view handed to the share popup.
	 */
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_lunboxiangqing);

		// An empty or missing TITLE extra falls back to a fixed heading.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_WEBVIEW_TITLE))) {
			this.setActionBarTitle(getIntent().getStringExtra(KEY_WEBVIEW_TITLE));
		} else {
			this.setActionBarTitle("活动详情");
		}

		// Registers the WeChat app id so later sendReq calls go out under it; the Tencent instance
		// serves the QQ share.
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
		mTencent = Tencent.createInstance(Constant.APP_ID_QQ,
				this.getApplicationContext());

		mWebView = (WebView) findViewById(R.id.webview);
		layout = (RelativeLayout) findViewById(R.id.layout);
		descUrl = getIntent().getStringExtra(KEY_WEBVIEW_URL);
		name = getIntent().getStringExtra(KEY_WEBVIEW_NAME);
		ru = getIntent().getStringExtra(KEY_WEBVIEW_RU);
		title = getIntent().getStringExtra(KEY_WEBVIEW_TITLE);
		shareUrl = getIntent().getStringExtra(KEY_WEBVIEW_SHAREURL);
		content = getIntent().getStringExtra(KEY_WEBVIEW_CONTENT);
		permission = getIntent().getStringExtra(KEY_WEBVIEW_PERMISSION);
		needuser = getIntent().getStringExtra(KEY_WEBVIEW_NEEDUSER);
		// RU chooses the right-hand control: "ZJJL" shows the text button, "SHARE" shows the share
		// icon, and any other or empty value shows neither. onClick only fires for a view given a
		// listener here.
		if (!TextUtils.isEmpty(ru)) {
			if (ru.equals("ZJJL")) {
				actionBarRight = (TextView) findViewById(R.id.action_bar_rigth_text);
				actionBarRight.setText("中奖记录");
				actionBarRight.setVisibility(View.VISIBLE);
				actionBarRight.setOnClickListener(this);
			} else if (ru.equals("SHARE")) {
				actionBarRight1 = (ImageView) findViewById(R.id.right_action_bar);
				actionBarRight1.setImageDrawable(getResources().getDrawable(
						R.drawable.share));
				actionBarRight1.setVisibility(View.VISIBLE);
				actionBarRight1.setOnClickListener(this);
			}
		}

		if (needuser.equals("1")) {
			url = descUrl
					+ "&userId="
					+ PreferenceSettings.getSettingString(getActivity(),
							PreferenceSettings.SettingsField.USER_ID, "");
			
		} else {
			url = descUrl;
		}

		D.logi("TAG", url);

		// The spinner is cleared by page finish, a load error or progress reaching 100.
		setProgressShown(true);
		loadWebView(url);
		requestNetwork();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the page loads twice on first start and
		// reloads each time the activity returns to the front.
		loadWebView(url);
	}

	/**
	 * Each call re-applies JavaScript, the LunBoWebView bridge and both clients before loading the
	 * given URL.
	 */
	private void loadWebView(String url) {
		mWebView.setVerticalScrollbarOverlay(true);
		// JavaScript must be on for the page to call the LunBoWebView bridge at all.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsInterface(this),
				"LunBoWebView");
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {// 页面加载完成时回调
				super.onPageFinished(view, url);
				setProgressShown(false);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setProgressShown(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing ".3gp", ".mp4" or ".flv" anywhere goes to an external viewer
				// through ACTION_VIEW; returning true keeps the WebView from loading it.
				if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1
						|| url.indexOf(".flv") != -1) {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					view.getContext().startActivity(intent);
					return true;
				} else if (!TextUtils.equals(Uri.parse(url).getHost(),
						Uri.parse(descUrl).getHost())) {
					// Pages of other sites open outside the app, so they cannot reach the
					// LunBoWebView bridge; a link that no app opens is dropped.
					try {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						D.loge("LunBoXiangQing", "no app opens " + url);
					}
					return true;
				} else {
					view.loadUrl(url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
				super.onProgressChanged(view, newProgress);
				// Hides the spinner when progress reaches 100, alongside onPageFinished.
				if (newProgress == 100) {
					setProgressShown(false);
				}
			}
		});

		mWebView.loadUrl(url);

	}

	/*
	 * 连接网络
	 */
	private void requestNetwork() {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Sends no parameters; the reply comes back through onHttpSuccess as a
		// GetMyStoreInfoEntity.
		requestHttpPost(Protocol.ProtocolType.GETMYSTOREINFO, requestParams,
				GetMyStoreInfoEntity.class);
		setProgressShown(true);
	}

	/*
	 * 回调
	 */
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,
			String rawString) {
		super.onHttpSuccess(urlType, responseObj, rawString);
		// Only the store-info reply is handled here.
		if (urlType == Protocol.ProtocolType.GETMYSTOREINFO) {
			entity = (GetMyStoreInfoEntity) responseObj;

			// success 1 means the store data is usable; any other code goes, with its message, to
			// UiUtils.updateAndLogin.
			if (entity.success == 1) {
				// A success reply with a null result leaves storeId at its earlier value.
				if (entity.result != null)
					storeId = entity.result.storeId;
			} else {
				if (getActivity() != null) {
					UiUtils.updateAndLogin(entity.success, entity.message,
							getActivity());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the WebView reference once the base class has finished tearing down.
		mWebView = null;
		System.gc();
	}

	/**
	 * Builds a fresh popup on every call and passes isShow through unchanged: the share icon
	 * passes true and the page's ShareUrl passes false.
	 */
	private void initshare(boolean isShow) {
		myPopupWindows = new MyPopupWindowShare(this, layout, this, isShow);

		MyPopupWindowShare.ShareCallback shareCallback = new MyPopupWindowShare.ShareCallback() {
			@Override
			@TargetApi(21)
			public void qqShareClick() {
				qqShare();
			}

			@Override
			public void wechatTimelineClick() {
				// Both WeChat paths set WXEntryActivity.IsGold to "0" before sending; the QQ path
				// leaves it as it is.
				WXEntryActivity.IsGold = "0";
				wechatShareLine();
			}

			@Override
			public void wechatSessionClick() {
				WXEntryActivity.IsGold = "0";
				wechatchare();
			}
		};

		myPopupWindows.setCallback(shareCallback);
	}

	/**
	 * Packs name, content and shareUrl with a fixed image into the QQ share bundle. The share runs
	 * on the main handler because ShareUrl, which can lead here, is called on the WebView's
	 * JavaScript thread.
	 */
	@RequiresApi(api = 21)
	private void qqShare() {

		final BaseUiListener shareListener = new BaseUiListener();

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", name);
		params.putString("summary", content);
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl",
				"http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString("appName", "测试应用 222222");
		params.putString("cflag", "其它附加功能");

		// The log prints the title field, while the bundle carries name.
		D
				.logi("SHARE_TO_QQ", "title=" + title + "   Content="
						+ content + "   url=" + shareUrl);
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				mTencent.shareToQQ(LunBoXiangQing.this, params,
						shareListener);
			}
		});
	}

	/**
	 * Reports the QQ share outcome with a crouton; a cancel shows nothing.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			UiUtils.showCrouton(getActivity(), "分享成功");
		}

		@Override
		public void onError(UiError uiError) {
			UiUtils.showCrouton(getActivity(), "分享失败");
		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Shares shareUrl, name and content to a WeChat chat, with the launcher icon scaled to
	 * THUMB_SIZE square as the thumbnail.
	 */
	private void wechatchare() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = name;
		msg.description = content;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		mTargetScene = SendMessageToWX.Req.WXSceneSession;
		req.scene = mTargetScene;
		api.sendReq(req);

	}

	/**
	 * Same as wechatchare, but the URL, title and description come from the arguments instead of
	 * the fields.
	 */
	private void wechatchareHongbao(String shareUrl, String title,
			String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		mTargetScene = SendMessageToWX.Req.WXSceneSession;
		req.scene = mTargetScene;
		api.sendReq(req);

	}

	/**
	 * Same message as wechatchare, sent to the WeChat timeline scene instead of a chat.
	 */
	private void wechatShareLine() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = name;
		msg.description = content;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
		req.scene = mTargetScene;
		api.sendReq(req);

	}

	/**
	 * Makes a per-request tag from the type plus the millisecond clock, for example "webpage"
	 * followed by the digits; a null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/*
	 * 供网页 JavaScript 调用的接口
	 */
	private class JsInterface {
		private Context context;

		public JsInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from page JavaScript as LunBoWebView.Captcha() and opens CaptureActivity.
		 */
		@JavascriptInterface
		public void Captcha() {
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			UiUtils.startActivity(getActivity(), intent);
		}

		/**
		 * The page's shareurl and title replace shareUrl and name; content is only logged, so the
		 * share text stays the intent's CONTENT. The popup then opens with isShow false.
		 */
		@JavascriptInterface
		public void ShareUrl(String shareurl, String title, String content) {

			D.logi("-------", shareurl + "---" + title + "---"
					+ content);
			shareUrl = shareurl;
			name = title;
			initshare(false);
		}

		/**
		 * Opens ShowActivity, the same screen the text button opens when PERMISSION is "0".
		 */
		@JavascriptInterface
		public void getShow() {
			Intent inter = new Intent(getActivity(), ShowActivity.class);
			UiUtils.startActivity(getActivity(), inter);
		}

		/**
		 * Runs only after a store-info reply has set storeId. It then copies entity.result's image
		 * fields into extras and has GeneralSubActivity host ShopPictureFragment through
		 * key_class.
		 */
		@JavascriptInterface
		public void MyPhoto() {
			if (!TextUtils.isEmpty(storeId)) {
				Intent intentShoppingAddress = new Intent(getActivity(),
						GeneralSubActivity.class);
				intentShoppingAddress.putExtra(
						"key_title",
						getActivity().getResources().getString(
								R.string.shop_info_shopping_picture));
				intentShoppingAddress.putExtra(ID, storeId);
				intentShoppingAddress.putExtra("head_type",
						entity.result.frontImgCheck);
				intentShoppingAddress.putExtra("head_path",
						entity.result.frontImgUrl);
				intentShoppingAddress.putExtra("all_type",
						entity.result.fullImgCheck);
				intentShoppingAddress.putExtra("all_path",
						entity.result.fullImgUrl);
				intentShoppingAddress.putExtra("isHave",
						entity.result.isUpload);
				intentShoppingAddress.putExtra("key_class",
						ShopPictureFragment.class.getName());
				UiUtils.startActivity(getActivity(), intentShoppingAddress);
			}
		}

		/**
		 * The storeId checked here is the page's argument, which shadows the field. A blank user
		 * name or "tourist" stops with a login prompt, and a clerk role with no store id stops
		 * with a notice. Otherwise QrCardFromH5Activity opens.
		 */
		@JavascriptInterface
		public void sendCard(String storeId) {
			String userName = PreferenceSettings
					.getSettingString(getActivity(),
							PreferenceSettings.SettingsField.USER_NAME, "");
			if (TextUtils.isEmpty(userName) || userName.equals("tourist")) {
				UiUtils.showCrouton(getActivity(), "请先登录");
				return;
			}

			String role = PreferenceSettings.getSettingString(getActivity(),
					PreferenceSettings.SettingsField.ROLE, "");
			if ("clerk".equals(role)
					&& (TextUtils.isEmpty(storeId))) {
				UiUtils.showCrouton(getActivity(), "未绑定店铺");
				return;
			}

			Intent intent = new Intent(getActivity(),
					QrCardFromH5Activity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * The text button opens ShowActivity when PERMISSION is "0"; any other value opens the
	 * prize-record screen with the stored STORE_ID.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_rigth_text:
			if (permission.equals("0")) {
				Intent inter = new Intent(getActivity(), ShowActivity.class);
				UiUtils.startActivity(getActivity(), inter);
			} else {
				Intent intentShopInfo = new Intent(getActivity(),
						GeneralSubActivity.class);
				intentShopInfo
						.putExtra(
								"key_title",
								getActivity()
										.getResources()
										.getString(
												R.string.fragment_prize_record_title));
				intentShopInfo
						.putExtra("key_class",
								PrizeRecordFragment.class.getName());
				intentShopInfo
						.putExtra(
								ID,
								PreferenceSettings
										.getSettingString(
												getActivity(),
												PreferenceSettings.SettingsField.STORE_ID,
												""));
				UiUtils.startActivity(getActivity(), intentShopInfo);
			}
			break;
		case R.id.right_action_bar:
			// Restores shareUrl and name from the extras, replacing anything an earlier ShareUrl
			// call set, before showing the popup with isShow true.
			shareUrl = getIntent().getStringExtra(KEY_WEBVIEW_SHAREURL);
			name = getIntent().getStringExtra(KEY_WEBVIEW_NAME);
			initshare(true);
			break;

		default:
			break;
		}
	}

}
