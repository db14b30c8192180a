/*
 * Asks the system for the permissions its caller lists and finishes, reporting a single result
 * code to that caller. Start it only through startActivityForResult, which puts the permission
 * names under EXTRA_PERMISSIONS; onCreate reads them back from there.
 */
package com.veltanex.nanyang.merchants.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 权限获取页面：向系统申请调用者给的权限，全部授予时结果码为0，否则为1
 */
public class PermissionActivity extends Activity {

	private static final int PERMISSIONS_GRANTED = 0;
	private static final int PERMISSIONS_DENIED = 1;

	private static final int PERMISSION_REQUEST_CODE = 0;
	private static final String EXTRA_PERMISSIONS = "com.veltanex.nanyang.merchants.permission.extra_permission";

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks only on first creation. After the activity is recreated, for example on rotation,
		// the earlier request is still pending and its result still arrives, so asking again would
		// show the dialog twice.
		if (savedInstanceState == null) {
			ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An interrupted request comes back with no results and counts as denied.
		int result = grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED;
		// A single refusal makes the whole result denied; for example, grants of {0, -1} give
		// result 1.
		for (int grant : grantResults) {
			if (grant != PackageManager.PERMISSION_GRANTED) {
				result = PERMISSIONS_DENIED;
			}
		}
		setResult(result);
		finish();
	}
}
