/*
 * Stand-in for SmartRefreshLayout's DensityUtil: dp to px with the screen's density
 * (PutawayGoodsColaActivity, TabUserOrderFragment).
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

	public static int dp2px(float dpValue) {
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
