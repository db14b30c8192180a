/*
 * Static helpers that read app and device facts: the debug flag, the version name, login state
 * from saved preferences and the screen width. It can also hand a downloaded APK to the system
 * installer and hide the soft keyboard.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 系统与应用信息
 */
public final class SystemInfo {

	/**
	 * True for a debuggable (debug) build; parse errors are shown only then.
	 */
	public static boolean isApkDebugable(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		// FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, which debug builds turn
		// on.
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 当前版本名，检查更新时上送
	 */
	public static String currentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package gives an empty string, so callers never receive null.
			return "";
		}
	}

	/**
	 * 安装下载好的apk，文件经FileProvider（authority为包名+".fileprovider"）交给安装程序
	 */
	public static void installApk(Context context, File apk) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer; the read grant lets
		// the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * 没有登录（没有token，或用户名为空或为游客"tourist"）时返回true
	 */
	public static boolean userNeedLogin(Context context) {
		String token = PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.TOKEN, "");
		String userName = PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_NAME, "");
		// A missing preference reads as "" and so counts as logged out, as does a stored user name
		// of exactly "tourist".
		return TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || "tourist".equals(userName);
	}

	/**
	 * null变成""
	 */
	public static String filterNullString(String s) {
		return s == null ? "" : s;
	}

	public static int getScreenWidth(Context context) {
		// Pixel width taken from the resources' current display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideIME(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
