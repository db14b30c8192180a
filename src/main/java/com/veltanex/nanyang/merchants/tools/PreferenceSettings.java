/*
 * Reads and writes app settings in one private SharedPreferences file, using the name of each
 * SettingsField constant as its key. Every method swaps a null context for the application
 * context, and each write is saved at once with commit. Lists are stored as one comma-joined
 * string and split again when read, and getSettingLong also accepts a number that was saved as a
 * string.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanex.nanyang.merchants.SpuuPriApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息，保存与应用相关的简单信息
 */
public final class PreferenceSettings {
	// sp文件名
	private static final String PREFERENCE_NAME = "preference.xml";
	/**
	 * Private mode makes the file readable only by this app.
	 */
	private static final int FILE_MODE = Context.MODE_PRIVATE;

	/**
	 * 设置参数键，存储于{@link #PREFERENCE_NAME}中
	 */
	public enum SettingsField {
		/**
		 * Keys are the constant names, so renaming or removing a constant leaves data saved under
		 * the old name unread; reordering the constants does no harm.
		 */
		NAME, USER_NAME, USER_PSWD, IS_FASTER_LOGIN, USER_ID, USER_ICON, USER_ADDR, USER_PHONE, STORE_ID, CUSTOMER_NAME, CUST_ID, LINKMAN, LICENSE,
		MSG_COUNT, LEVEL, PRO_COUNT, MSG_CLICK, LOG_MOQ, FIRST_LOGIN, TOKEN,
		HISTORY, SYS_TIME, OLD_USER_ID, FIRST_LOG, SLF_LIMIT, SLF_CLICK_LIMIT,
		MSG_LIMIT, MSG_CLICK_LIMIT, FKJ_LIMIT, FKJ_CLICK_LIMIT, LJB_LIMIT,LJB_CLICK_LIMIT, 
		JYB_LIMIT, JYB_CLICK_LIMIT, SHYGL_LIMIT, SHYGL_CLICK_LIMIT,HYGL_LIMIT,HYGL_CLICK_LIMIT, BQH_LIMIT,
		BQH_CLICK_LIMIT, PHB_LIMIT, PHB_CLICK_LIMIT, MSHD_LIMIT,
		MSHD_CLICK_LIMIT, JBSC_LIMIT, JBSC_CLICK_LIMIT, MZJZ_LIMIT,
		MZJZ_CLICK_LIMIT, HJGL_LIMIT, HJGL_CLICK_LIMIT, SR_LIMIT, SR_LIMIT_CLICK, WDDP_LIMIT,
		WDDP_CLICK_LIMIT,QD_LIMIT,QD_CLICK_LIMIT,SQGL_LIMIT,SQGL_CLICK_LIMIT,APPIY_ID,LOGIN_TYPE,USERROLETYPE
		,ROLE,FRIENDNO,STOREFINISH,QR_PREFIX_URL,RULE_SHOWED
		,LOGIN_STATE,ISNULL,HEADER_PIC,ADDRESS,PHONE,MY_TOTAL_LEAVES,LAST_LEAF_COUNT,LAST_SIGNIN,NEXT_COUNT
		,COUPON_TYPE,COUPON_DISTANCE,COUPON_NAME,COUPON_NUM,COUPON_TIME,COUPON_TIME_LONG,COUPON_DESC,COUPON_COLOR
	}

	/**
	 * 获得一个int型的键值
	 * 
	 * @param field
	 *            公有键
	 */
	public static int getSettingInt(Context context, SettingsField field,
			int defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		// If the key holds a value of another type, getInt throws ClassCastException instead of
		// returning the default.
		return preferences.getInt(field.name(), defaultValue);
	}

	public static void setSettingInt(Context context, SettingsField field,
			int value) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		settingEditor.putInt(field.name(), value);
		// commit writes the file synchronously on the calling thread before returning.
		settingEditor.commit();
	}

	/**
	 * 获得一个String型的键值
	 * 
	 * @param context
	 *            Context 上下文
	 * @param field
	 *            SettingsField 公有键
	 * @param defaultValue
	 *            键值对应的默认值
	 * @return String型的数据
	 */
	public static String getSettingString(Context context,
			SettingsField field, String defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		// A stored empty string is returned as it is, not replaced by the default.
		return preferences.getString(field.name(), defaultValue);
	}

	public static void setSettingString(Context context, SettingsField field,
			String value) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		settingEditor.putString(field.name(), value);
		settingEditor.commit();
	}

	/**
	 * 获得一个long型键值
	 * 
	 * @param field
	 *            公有键值
	 */
	public static long getSettingLong(Context context, SettingsField field,
			long defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		// Login stores the user and store ids as strings; they are read here as numbers.
		Object stored = preferences.getAll().get(field.name());
		if (stored instanceof String) {
			// An empty string counts as unset; text that is not a whole number makes parseLong
			// throw NumberFormatException.
			return ((String) stored).isEmpty() ? defaultValue : Long.parseLong((String) stored);
		}
		// Otherwise the stored long is returned, or the default when the key is absent.
		return preferences.getLong(field.name(), defaultValue);
	}

	public static void setSettingLong(Context context, SettingsField field,
			long value) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		// Saving with putLong turns the key into a long, so later reads take the getLong path
		// instead of the string path.
		settingEditor.putLong(field.name(), value);
		settingEditor.commit();
	}

	/**
	 * 获得一个Boolean键值
	 * 
	 * @param field
	 *            公有键值
	 */
	public static boolean getSettingBoolean(Context context,
			SettingsField field, boolean defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);
		return preferences.getBoolean(field.name(), defaultValue);
	}

	public static void setSettingBoolean(Context context, SettingsField field,
			boolean value) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		settingEditor.putBoolean(field.name(), value);
		settingEditor.commit();
	}

	/**
	 * 保存int数据，以逗号分隔连接数据（","）
	 * 
	 * @param field
	 *            公有键值
	 */
	public static void setArrayInt(Context context, SettingsField field,
			List<Integer> array) {
		context = (context == null ? SpuuPriApplication.getContext() : context);

		// A null or empty list writes nothing, so any earlier value under the key stays in place.
		if (array == null || array.size() == 0)
			return;

		StringBuilder sBuilder = new StringBuilder();
		for (Integer item : array) {
			// Every item is followed by a comma, so [3, 7] is saved as "3,7,". When the value is
			// read back, split drops the trailing empty piece.
			sBuilder.append(item).append(",");
		}

		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		settingEditor.putString(field.name(), sBuilder.toString());
		settingEditor.commit();
	}

	/**
	 * 获取int数组数据
	 * 
	 * @param field
	 *            公有键值
	 */
	public static List<Integer> getArrayInt(Context context,
			SettingsField field, String defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);

		List<Integer> array = new ArrayList<Integer>();

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);

		// The default is parsed the same way as a stored value, so it must also be comma-separated
		// integers or empty.
		String s = preferences.getString(field.name(), defaultValue);
		// An empty stored string gives an empty list; any
		// non-number piece makes parseInt throw.
		if (s != null && !s.isEmpty()) {
			String[] ids = s.split(",");
			for (int i = 0; i < ids.length; i++) {
				int val = Integer.parseInt(ids[i]);
				array.add(val);
			}
		}
		return array;
	}

	public static void setArrayString(Context context, SettingsField field,
			List<String> array) {
		context = (context == null ? SpuuPriApplication.getContext() : context);

		if (array == null || array.size() == 0)
			return;

		StringBuilder sBuilder = new StringBuilder();
		for (String item : array) {
			// An item that contains a comma is split into several items when it is read back.
			sBuilder.append(item).append(",");
		}

		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		settingEditor.putString(field.name(), sBuilder.toString());
		settingEditor.commit();
	}

	public static List<String> getArrayString(Context context,
			SettingsField field, String defaultValue) {
		context = (context == null ? SpuuPriApplication.getContext() : context);

		List<String> array = new ArrayList<String>();

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE);

		String s = preferences.getString(field.name(), defaultValue);
		// Unlike getArrayInt, this method does not skip an empty string: "".split(",") yields one
		// empty piece, so the list holds a single empty string.
		if (s != null) {
			String[] ids = s.split(",");
			for (int i = 0; i < ids.length; i++) {
				String val = ids[i];
				array.add(val);
			}
		}
		return array;
	}

	/**
	 * 移除一个设置
	 * 
	 * @param field
	 *            公有键值
	 */
	public static void remove(Context context, SettingsField field) {
		context = (context == null ? SpuuPriApplication.getContext() : context);
		SharedPreferences.Editor settingEditor = context.getSharedPreferences(
				PREFERENCE_NAME, FILE_MODE).edit();
		// Only this key is removed; all other settings in the file stay.
		settingEditor.remove(field.name());
		settingEditor.commit();
	}
}
