package com.veltanex.nanyang.Zxing.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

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
		return camera.camera != null && camera.previewHandler != null;
	}

	/**
	 * Once the scanner asks for a frame: one that shows the text as a barcode of the format. zxing
	 * misses a few QR codes even in a perfect picture (which ones the text decides: the server's
	 * port is in some), so a QR code is drawn at the first error correction level that it reads.
	 */
	public static void show(CameraManager camera, String text, BarcodeFormat format) {
		try {
			boolean square = format == BarcodeFormat.QR_CODE;
			byte[] picture = null;
			for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
				picture = upright(new MultiFormatWriter().encode(text, format, 360, square ? 360 : 140,
						square ? Map.of(EncodeHintType.ERROR_CORRECTION, level) : null));
				if (!square || reads(picture, text)) break;
			}
			deliver(camera, picture);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Once the scanner asks for a frame: one that shows a blank wall. */
	public static void showNothing(CameraManager camera) {
		deliver(camera, upright(null));
	}

	private static boolean reads(byte[] upright, String text) {
		try {
			return text.equals(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(upright, H, W, 0, 0, H, W, false)))).getText());
		} catch (ReaderException e) {
			return false;
		}
	}

	/** The portrait picture (H wide, W high), white, with the barcode (if any) in the middle. */
	private static byte[] upright(BitMatrix picture) {
		byte[] upright = new byte[H * W];
		Arrays.fill(upright, (byte) 255);
		if (picture != null) {
			int left = (H - picture.getWidth()) / 2, top = (W - picture.getHeight()) / 2;
			for (int y = 0; y < picture.getHeight(); y++)
				for (int x = 0; x < picture.getWidth(); x++)
					if (picture.get(x, y)) upright[(top + y) * H + left + x] = 0;
		}
		return upright;
	}

	/** Hands the portrait picture to the scanner as the camera's frame. */
	private static void deliver(CameraManager camera, byte[] upright) {
		OrderScreens.waitFor(() -> waiting(camera));
		// The sensor is landscape: its frame is the picture turned a quarter anticlockwise.
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int r = 0; r < W; r++)
			for (int c = 0; c < H; c++)
				frame[r + (H - 1 - c) * W] = upright[r * H + c];
		shadowOf(camera.camera).invokePreviewCallback(frame);
	}
}
