// Stand-in for the Tencent QQ SDK's Tencent client (QQ share, not served by a registry): no QQ app
// is started and nothing is sent; a share completes at once with the parameters it was given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Reports the share as done, with the share parameters as the response. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(params);
	}

	/** No QQ screen is ever started, so no activity result belongs to it. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** No QQ screen is ever started, so there is no result to hand on. */
	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
