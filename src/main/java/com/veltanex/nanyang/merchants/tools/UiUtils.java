/*
 * Static helpers shared by the screens: messages shown as croutons or toasts, reply-code handling
 * that can open the login screen, screen changes with a slide-in animation, and dialogs built on
 * custom layouts. It also covers coloured text spans, bitmap loading and saving, and small input
 * checks. The two-button dialog reads one static callback and the double-click guard keeps one
 * static time, so every caller in the process shares both.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * 界面工具：提示（Crouton）、对话框、页面跳转、文字着色、图片和输入检查
 */
public final class UiUtils {

	/**
	 * Request code of the login screen, the same as the base classes' moveToLogin.
	 */
	private static final int REQ_LOGIN = 100;
	/**
	 * Reply code for "not logged in or the session has expired": updateAndLogin opens the login screen.
	 */
	private static final int CODE_NEED_LOGIN = -1;
	/**
	 * Permission value (FKJ_LIMIT, BQH_LIMIT ...) of a read-only user.
	 */
	private static final String ONLY_READ = "ONLYREAD";

	/**
	 * Elapsed realtime of the last click let through by isFastDoubleClick; while it is 0, only a
	 * click within 800 ms of boot would be blocked.
	 */
	private static long lastClickTime;

	/**
	 * The one callback of the two-button dialog; callers set it after showing the dialog, so the
	 * buttons read it when clicked.
	 */
	private static UiUtilsTwoBtnCallback mCallback;

	/**
	 * Left is the button showing leftText (btn_cancel) and right is the one showing rightText
	 * (btn_sure).
	 */
	public interface UiUtilsTwoBtnCallback {
		void leftClickListener();

		void rightClickListener();
	}

	/**
	 * Replaces the callback for every two-button dialog, including one already on screen; with
	 * null, the buttons only close the dialog.
	 */
	public static void setCallback(UiUtilsTwoBtnCallback callback) {
		mCallback = callback;
	}

	public static void showCrouton(Context context, String msg) {
		showCrouton(context, msg, Style.INFO);
	}

	/**
	 * resId must name a string resource; it is resolved before the message is shown.
	 */
	public static void showCrouton(Context context, int resId) {
		showCrouton(context, context.getString(resId), Style.INFO);
	}

	public static void showCrouton(Context context, int resId, Style style) {
		showCrouton(context, context.getString(resId), style);
	}

	/**
	 * Shows the message as a crouton on top of the activity; a context that is not an activity gets a toast.
	 */
	public static void showCrouton(Context context, String msg, Style style) {
		// Crouton attaches to an activity's window, so any other context falls back to a short
		// toast.
		if (context instanceof Activity) {
			Crouton.makeText((Activity) context, msg, style).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the reply code of a request: the message is shown (as a confirmation for 1), and
	 * {@link #CODE_NEED_LOGIN} sends the user to the login screen.
	 */
	public static void updateAndLogin(int success, String message, Activity activity) {
		// Code 1 is success: a non-empty message is shown as a confirmation, and an empty one
		// shows nothing.
		if (success == 1) {
			if (!TextUtils.isEmpty(message)) {
				showCrouton(activity, message, Style.CONFIRM);
			}
			return;
		}
		// Any other code shows an alert, using the fallback text when the message is empty; for
		// example, -1 with "" shows the fallback and then opens the login screen.
		showCrouton(activity, TextUtils.isEmpty(message) ? "发生错误" : message, Style.ALERT);
		if (success == CODE_NEED_LOGIN) {
			Intent intent = new Intent(activity, UserAllLoginActivity.class);
			startActivityForResult(activity, intent, REQ_LOGIN);
		}
	}

	/**
	 * 跳转页面，带进入动画
	 */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// overridePendingTransition must directly follow the start call for the animation to apply
		// to that transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.in_to_left);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.in_to_left);
	}

	public static void startLoginActivity(Activity activity) {
		// Started without a request code, so the caller gets no result when login finishes.
		startActivity(activity, new Intent(activity, UserAllLoginActivity.class));
	}

	/**
	 * 没有登录时打开登录页并返回true
	 */
	public static boolean moveToLoginActivity(Activity activity) {
		// Callers should abandon the action they were starting when this returns true.
		if (SystemInfo.userNeedLogin(activity)) {
			startLoginActivity(activity);
			return true;
		}
		return false;
	}

	/**
	 * True for a second click within 800 ms of the last one taken.
	 */
	public static boolean isFastDoubleClick() {
		// elapsedRealtime does not jump when the wall clock is changed.
		long time = SystemClock.elapsedRealtime();
		long timeD = time - lastClickTime;
		// A blocked click leaves lastClickTime as it was, so the window counts from the last
		// accepted click: clicks at 0, 500 and 900 ms give false, true and false. A zero gap fails
		// the lower bound, so two calls in the same millisecond both pass.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isOnlyRead(Context context, PreferenceSettings.SettingsField field) {
		// Returns true only when the saved value for field is exactly ONLYREAD; a missing value
		// reads as "" and gives false.
		return ONLY_READ.equals(PreferenceSettings.getSettingString(context, field, ""));
	}

	/**
	 * 拨打电话（打开拨号盘）
	 */
	public static void call1(Activity activity, String phone) {
		// ACTION_DIAL only fills in the dialer, so the user places the call and no call permission
		// is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	public static String getClassName(Exception e) {
		// Reads the top stack frame, where the exception was created; an exception with an empty
		// stack trace throws ArrayIndexOutOfBoundsException here.
		return e.getStackTrace()[0].getClassName();
	}

	public static int getLineNumber(Exception e) {
		return e.getStackTrace()[0].getLineNumber();
	}

	/**
	 * 小数点前的位数
	 */
	public static int getLenthBeforeDot(String s) {
		int dot = s.indexOf('.');
		// Without a point the whole string counts: both "123.45" and "123" give 3.
		return dot < 0 ? s.length() : dot;
	}

	public static boolean isNumber(String s) {
		// One or more digits, optionally followed by a point and more digits: "12", "12." and
		// "12.5" match, while ".5", "-1" and "" do not.
		return s.matches("\\d+(\\.\\d*)?");
	}

	public static boolean isPhone(String s) {
		// Exactly eleven digits beginning with 1; spaces, dashes or a country prefix fail.
		return s.matches("1\\d{10}");
	}

	/**
	 * 精确乘法
	 */
	public static double mul(double a, double b) {
		// Going through Double.toString keeps the decimal form each double prints as, so 0.1 times
		// 3 gives 0.3 rather than the binary product 0.30000000000000004.
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}

	/**
	 * 从相册返回的数据中取图片，失败返回null
	 */
	public static Bitmap getBitmapFromAlbum(Activity activity, Intent data) {
		try {
			// Opens the URI the album returned. A file that cannot be opened logs the error and
			// gives null, and data that is not an image also makes decodeStream return null.
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmapFromCamer(String path) {
		// Decodes the photo at full size; gives null when the file is missing or cannot be
		// decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按quality压缩成JPEG保存到filePath
	 */
	public static File saveMyBitmap(String filePath, Bitmap bitmap, int quality) {
		// The File is returned whether or not the write succeeded; quality uses Bitmap.compress's
		// scale of 0 to 100.
		File file = new File(filePath);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static int setColor(Context context, int colorRes) {
		return context.getResources().getColor(colorRes);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDesity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static boolean isOpenWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false; mobile data also gives
		// false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, so a device with only network location enabled gives
		// false.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private static AlertDialog showLayout(Context context, int layout) {
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_Transparent)).create();
		// Shown first, so the window exists when its content is set.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// The dialog is already showing when it is returned, so callers look up views in its
		// layout straight away.
		return dialog;
	}

	/**
	 * 两个按钮的对话框：rightText的按钮调用rightClickListener，leftText的按钮调用leftClickListener
	 */
	public static void showDialogTwoBtnCallBack(Context context, String message, String rightText, String leftText) {
		// Each button dismisses the dialog first and then calls the shared callback if one is set.
		final AlertDialog dialog = showLayout(context, R.layout.alert_common_dialog);
		((TextView) dialog.findViewById(R.id.txt_show)).setText(message);
		Button right = (Button) dialog.findViewById(R.id.btn_sure);
		right.setText(rightText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mCallback != null) {
					mCallback.rightClickListener();
				}
			}
		});
		Button left = (Button) dialog.findViewById(R.id.btn_cancel);
		left.setText(leftText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mCallback != null) {
					mCallback.leftClickListener();
				}
			}
		});
	}

	/**
	 * 一个按钮的提示对话框
	 */
	public static void showDialog(Context context, String message) {
		// The listener is null, so the button only closes the dialog.
		showOneDialog(context, "友情提示", message, null);
	}

	public static void showOneDialog(Context context, String title, CharSequence content, final View.OnClickListener okListener) {
		// Uses alert_dialog rather than the two-button layout; content may be a CharSequence with
		// spans.
		final AlertDialog dialog = showLayout(context, R.layout.alert_dialog);
		((TextView) dialog.findViewById(R.id.type_text)).setText(title);
		((TextView) dialog.findViewById(R.id.txt_show)).setText(content);
		TextView sure = (TextView) dialog.findViewById(R.id.sure_btn);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before okListener runs, and the listener receives the button
				// as v.
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 确定/取消对话框，确定时调用listener
	 */
	public static void showTwoDialog(Activity activity, String message, View.OnClickListener listener) {
		showTwoDialog2(activity, message, "确定", "取消", listener);
	}

	/**
	 * yesListener must not be null, because the confirm button calls it without a check; cancel
	 * only closes the dialog.
	 */
	public static void showTwoDialog2(Context context, String message, String yes, String no, final View.OnClickListener yesListener) {
		final AlertDialog dialog = showLayout(context, R.layout.alert_common_dialog);
		((TextView) dialog.findViewById(R.id.txt_show)).setText(message);
		Button sure = (Button) dialog.findViewById(R.id.btn_sure);
		sure.setText(yes);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				yesListener.onClick(v);
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setText(no);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 确认参加活动
	 */
	public static void showActivityDialog(Activity activity, View.OnClickListener affirmListener) {
		showTwoDialog2(activity, "确定参加此活动吗？", "确定", "取消", affirmListener);
	}

	/**
	 * 金币图标加数量，如"[金币] +10"
	 */
	public static CharSequence getImageText(Context context, String goldNum) {
		// The leading spaces give the image span a character to replace. Only index 0 is covered,
		// so goldNum "10" shows as the coin, one space and "+10".
		SpannableString text = new SpannableString("  +" + goldNum);
		Drawable coin = context.getResources().getDrawable(R.drawable.ic_gold_coin);
		// 20 dp converted to pixels, for example 40 px at density 2.0.
		int size = (int) (20 * getDesity(context));
		coin.setBounds(0, 0, size, size);
		text.setSpan(new ImageSpan(coin), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/**
	 * 整段文字着色
	 */
	public static void textSpan(TextView textView, String text, int color) {
		textSpanColor4(textView, text, color, 0, text.length());
	}

	/**
	 * 从start到结尾着色
	 */
	public static void textSpanColor(TextView textView, String text, int color, int start) {
		textSpanColor4(textView, text, color, start, text.length());
	}

	/**
	 * 从start起的数字着色
	 */
	public static void textSpanColor3(TextView textView, String text, int color, int start) {
		int end = start;
		// Extends over the run of digits and points that starts at start: "共12.5元" with start 1
		// colours "12.5".
		while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
			end++;
		}
		textSpanColor4(textView, text, color, start, end);
	}

	/**
	 * start到end着色
	 */
	public static void textSpanColor4(TextView textView, String text, int color, int start, int end) {
		SpannableString span = new SpannableString(text);
		// start and end must satisfy 0 <= start <= end <= text.length(), or setSpan throws.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
