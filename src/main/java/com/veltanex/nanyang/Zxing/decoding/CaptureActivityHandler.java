package com.veltanex.nanyang.Zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.veltanex.nanyang.Zxing.camera.CameraManager;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.CaptureActivity;

/**
 * The general scanner's handler on the main thread: starts the decode thread and the preview, asks
 * for a frame, and hands DecodeHandler's result to the activity or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;

	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		// The decode thread is started before the first frame request. Its getHandler waits until
		// the thread's handler exists.
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode_succeeded:
			Bitmap barcode = (Bitmap) message.getData().getParcelable("barcode_bitmap");
			activity.handleDecode((String) message.obj, barcode);
			break;
		case R.id.decode_failed:
			// No code in that frame: decode the next one.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	public void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	}

	/**
	 * The preview stops first so no new frame goes to the decode thread. The thread then quits and
	 * is joined, and results it already posted are removed, so handleDecode is not called after a
	 * pause.
	 */
	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// An interrupt is ignored. The pending results below are removed anyway.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
