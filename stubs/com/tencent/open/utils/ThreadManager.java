// Stand-in for the Tencent QQ SDK's ThreadManager (not served by a registry): a handler on the main
// thread.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
