package com.veltanex.nanyang.feas.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of incoming SMS (RegisterFragment keeps one in a field; nothing registers it).
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Does nothing, so an incoming SMS is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
