/*
 * Runs a looper on its own thread for a DecodeHandler, and getHandler waits on a one-count latch
 * until run has built that handler.
 */
package com.veltanex.nanyang.Zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.veltanex.nanyang.merchants.activity.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes the general scanner's frames: its looper runs a DecodeHandler.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity);
		// The latch is counted down after the assignment, so getHandler returns the built handler
		// unless its wait is interrupted first.
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
