// Stand-in for the JPush SDK's JPushInterface (push service, not served by a registry): registers
// nothing and reaches no push server.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Would bind the alias to this device at the push server; there is none, so nothing is sent. */
	public static void setAlias(Context context, int sequence, String alias) {
	}

	/** The device is never registered with a push server, so it has no registration id. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
