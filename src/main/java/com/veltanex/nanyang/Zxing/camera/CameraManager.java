package com.veltanex.nanyang.Zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanners' camera: opens the device camera on the preview surface, hands one preview frame
 * at a time to the handler that asks for it, and builds the luminance source that the decoders read.
 */
public class CameraManager {

	/**
	 * Set once by init and kept for the process; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	protected Camera camera;
	private int previewWidth;
	private int previewHeight;
	private String previewFormatString;
	private boolean previewing;
	Handler previewHandler;
	private int previewMessage;

	// Each request gets one frame (message arg1/arg2 = its size, obj = its bytes); the decoder asks again.
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Each request delivers one frame only: the handler is cleared once the frame is sent,
			// so a frame that arrives with no request pending is dropped.
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// While a camera is open this does nothing, so opening again on each resume does not
		// reopen it.
		if (camera == null) {
			// Camera.open() takes the first back-facing camera and returns null on a device
			// without one.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The screen is portrait: the decoders turn each frame a quarter clockwise as well.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			previewWidth = parameters.getPreviewSize().width;
			previewHeight = parameters.getPreviewSize().height;
			previewFormatString = parameters.get("preview-format");
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Resetting previewing and the pending handler lets a later openDriver and
			// startPreview begin from a clean state.
			camera.release();
			camera = null;
			previewing = false;
			previewHandler = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback is cleared before stopping, so no frame reaches a handler
			// after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		// Unless the preview is running the request is ignored: the caller then gets neither a
		// frame nor a failure message.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public String getPreviewFormatString() {
		return previewFormatString;
	}

	/** The frame's size as the camera gives it (landscape: width > height). */
	public int[] getPreviewSize() {
		return new int[] {previewWidth, previewHeight};
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height);
	}
}
