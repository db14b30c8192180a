/*
 * Writes the unread count into the private badge preferences under the count key. Resetting just
 * stores 0, and nothing here reads the value back.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;

/**
 * 应用图标角标的未读数。这里的桌面不显示角标，数目只保存在本地
 */
public final class BadgeUtil {

	private static final String PREFERENCE_NAME = "badge";
	private static final String KEY_COUNT = "count";

	public static void setBadgeCount(Context context, int count) {
		// commit writes synchronously. Its success result is ignored.
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count).commit();
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
