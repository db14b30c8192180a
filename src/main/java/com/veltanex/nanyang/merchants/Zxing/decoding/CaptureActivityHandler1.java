/*
 * Drives one bookkeeping scan from the main thread. The constructor builds the zxing hints, starts
 * a decode thread and the preview, and asks the camera for one frame. That frame goes straight to
 * the decode thread's handler, which turns it, decodes it and posts decode_succeeded or
 * decode_failed back here. A failure asks for the next frame, so frames are decoded one at a time
 * until a result arrives, quitSynchronously is called, or restartPreviewAndDecode starts the loop
 * again.
 */
package com.veltanex.nanyang.merchants.Zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veltanex.nanyang.Zxing.camera.PlanarYUVLuminanceSource;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.Zxing.camera.CameraManager1;
import com.veltanex.nanyang.merchants.Zxing.view.ViewfinderResultPointCallback1;
import com.veltanex.nanyang.merchants.activity.CaptureActivity1;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The bookkeeping scanner's handler on the main thread: starts a decode thread (zxing) and the
 * preview, asks for a frame, and hands a decoded Result to the activity or asks for the next frame.
 */
public final class CaptureActivityHandler1 extends Handler {

	private final CaptureActivity1 activity;
	private final DecodeThread decodeThread;

	public CaptureActivityHandler1(CaptureActivity1 activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With null or empty formats, no POSSIBLE_FORMATS hint is set at all.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// zxing calls this callback on the decode thread with candidate points it finds while
		// decoding.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback1(activity.getViewfinderView()));
		decodeThread = new DecodeThread(this, hints);
		decodeThread.start();
		// The preview has to be running before the request below, because requestPreviewFrame does
		// nothing while it is stopped.
		CameraManager1.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode_succeeded:
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
			break;
		case R.id.decode_failed:
			// No code in that frame: decode the next one.
			CameraManager1.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	public void restartPreviewAndDecode() {
		// getHandler waits until the decode thread's handler exists, and the frame then arrives
		// there as R.id.decode with the width in arg1 and the height in arg2.
		CameraManager1.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		// Stopping the preview first clears the pending one-shot callback, so no new frame reaches
		// the decode thread while it quits.
		CameraManager1.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// The join waits for the looper to end. Results posted before the quit are then
			// removed from this queue, so handleDecode is not called afterwards.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/** Decodes the frames on its own looper and posts the outcome back to the screen's handler. */
	private static final class DecodeThread extends Thread {

		private final Handler resultHandler;
		/**
		 * One reader belongs to this thread only, and decodeWithState reuses the hints set once in
		 * the constructor.
		 */
		private final MultiFormatReader reader = new MultiFormatReader();
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(Handler resultHandler, Map<DecodeHintType, Object> hints) {
			this.resultHandler = resultHandler;
			reader.setHints(hints);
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
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == R.id.quit) {
						// Ending the loop returns run, which lets the join in quitSynchronously
						// finish.
						Looper.myLooper().quit();
					}
				}
			};
			handlerInitLatch.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			// The screen is portrait: the frame is turned a quarter clockwise, as DecodeHandler does.
			byte[] rotatedData = new byte[data.length];
			// This turns the Y plane a quarter clockwise: pixel (x, y) goes to row x, column
			// height-1-y of an image height bytes wide. For a 4x2 frame, (0, 0) lands at index 1
			// and (3, 1) at index 6. Only the first width*height bytes are filled.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
			// Width and height are swapped to match the turned image.
			PlanarYUVLuminanceSource source = CameraManager1.get().buildLuminanceSource(rotatedData, height, width);
			Result rawResult = null;
			try {
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				// reset runs whether or not a code was found, so the next frame starts from fresh
				// reader state.
				reader.reset();
			}
			if (rawResult != null) {
				Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
				Bundle bundle = new Bundle();
				// The bitmap comes from the turned frame, in the same orientation the decoder
				// read.
				bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
