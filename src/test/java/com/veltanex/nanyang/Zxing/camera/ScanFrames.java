package com.veltanex.nanyang.Zxing.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The camera in front of a picture: Robolectric's camera stands in for the device, and these steps
 * give its preview surface to a scanner and hold pictures before it, one preview frame (NV21, the
 * camera's 640 x 480) at a time. The pictures are barcodes that zxing draws, upright on the
 * portrait screen.
 */
public final class ScanFrames {
	private ScanFrames() {}

	private static final int W = 640, H = 480;

	/** The scanner's preview surface appears, as it does once the screen shows. */
	public static void surfaceCreated(Activity scanner) {
		SurfaceView view = scanner.findViewById(R.id.preview_view);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
			c.surfaceCreated(holder);
	}

	/** Whether the scanner waits for a frame. */
	public static boolean waiting(CameraManager camera) {
		// Both are set only while the camera is open and a preview frame has been requested.
		return camera.camera != null && camera.previewHandler != null;
	}

	/** Once the scanner asks for a frame: one that shows the text as a barcode of the format. */
	public static void show(CameraManager camera, String text, BarcodeFormat format) {
		try {
			boolean square = format == BarcodeFormat.QR_CODE;
			// The picture is 360 wide. QR codes are square; other formats are 140 high.
			deliver(camera, new MultiFormatWriter().encode(text, format, 360, square ? 360 : 140));
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Once the scanner asks for a frame: one that shows a blank wall. */
	public static void showNothing(CameraManager camera) {
		deliver(camera, null);
	}

	private static void deliver(CameraManager camera, BitMatrix picture) {
		// A frame reaches the preview callback only after the scanner asks for one.
		OrderScreens.waitFor(() -> waiting(camera));
		// The portrait picture (H wide, W high), white, with the barcode in the middle.
		byte[] upright = new byte[H * W];
		Arrays.fill(upright, (byte) 255);
		if (picture != null) {
			// Example: a 360-wide QR code sits at left 60 and top 140 in the 480 x 640 picture.
			int left = (H - picture.getWidth()) / 2, top = (W - picture.getHeight()) / 2;
			for (int y = 0; y < picture.getHeight(); y++)
				for (int x = 0; x < picture.getWidth(); x++)
					if (picture.get(x, y)) upright[(top + y) * H + left + x] = 0;
		}
		// The sensor is landscape: its frame is the picture turned a quarter anticlockwise.
		byte[] frame = new byte[W * H * 3 / 2];
		// 128 fills the chroma half with no colour, so only the luminance carries the picture.
		Arrays.fill(frame, (byte) 128);
		for (int r = 0; r < W; r++)
			for (int c = 0; c < H; c++)
				frame[r + (H - 1 - c) * W] = upright[r * H + c];
		shadowOf(camera.camera).invokePreviewCallback(frame);
	}
}
