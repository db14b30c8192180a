/*
 * Decodes camera preview frames on the looper thread this handler is bound to. A decode message
 * carries the raw frame bytes and its size. YUYV frames are first repacked into planar order, and
 * the luminance is then rotated a quarter turn clockwise. The shared CameraManager turns the
 * result into a luminance source for the VeltaNexDecode engine. The outcome goes back to the
 * CaptureActivity handler as decode_succeeded, with the text and a greyscale bitmap, or as
 * decode_failed. A quit message stops the looper.
 */
package com.veltanex.nanyang.Zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltanex.nanyang.Zxing.camera.CameraManager;
import com.veltanex.nanyang.Zxing.camera.PlanarYUVLuminanceSource;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.CaptureActivity;
import com.sping.veltanex.android.VeltaNexDecode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class DecodeHandler extends Handler {
	
	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;
	private VeltaNexDecode decode;

	DecodeHandler(CaptureActivity activity) {
		this.activity = activity;
		decode = new VeltaNexDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// The frame bytes arrive in obj, the width in arg1 and the height in arg2.
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Stops the looper of the thread running this handler, so no further messages are
			// processed after quit.
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * 解码
	 */
	private void decode(byte[] data, int width, int height) {

		// 开始时间
		System.currentTimeMillis();
		// Only YUYV previews are repacked; other formats go straight to the rotation, which reads
		// the first width*height bytes as luminance.
		if (CameraManager.get().getPreviewFormatString()
				.equals("yuv422i-yuyv")) {
			byte[] temp = new byte[width * height * 2];
			System.arraycopy(data, 0, temp, 0, temp.length);
			try {
				data = convertYuv422ToYuv420(data, width, height);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// 顺时针旋转 90 度
		byte[] rotatedData = new byte[data.length];
		// Only the first width*height bytes are moved, and the rest of rotatedData stays zero. For
		// a 4x2 frame, pixel x=0,y=0 lands at 0*2+2-0-1 = 1 and pixel x=3,y=1 at 3*2+2-1-1 = 6, so
		// the top source row becomes the rightmost column.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		// After a quarter turn the frame is height wide and width tall, so the sizes swap before
		// the luminance source is built.
		int tmp = width; // Here we are swapping
		width = height;
		height = tmp;
		data = rotatedData;

		byte[] res_buffer = new byte[200];
		PlanarYUVLuminanceSource source = CameraManager.get()
				.buildLuminanceSource(data, width, height);

		// 转码
		byte[] greyBitmap = new byte[source.getWidth() * source.getHeight()];

		// A positive return is the count of valid result bytes in res_buffer; zero or less is
		// reported as decode_failed.
		int reslen = decode.decodeAutothreshold(source.getMatrix(),
				source.getWidth(), source.getHeight(), res_buffer, greyBitmap);

		if (reslen > 0) {
			// 结束解码时间
			System.currentTimeMillis();
			String result = new String(res_buffer, 0, reslen);
			Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap",
					source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
			message.sendToTarget();
		}

	}

	/**
	 * Reads 4-byte groups ordered Y, U, Y1, V and returns all Y bytes, then all U, then all V. For
	 * a 2x1 frame: 4 bytes in, Y plane of 2 bytes first.
	 */
	private byte[] convertYuv422ToYuv420(byte[] yuv422, int width, int height)
			throws IOException {
		int y, u, v, y1;
		// Two bytes per pixel, so yuv422 must hold at least width*height*2 bytes, and each 4-byte
		// step covers two pixels.
		int size = width * height * 2;
		ByteArrayOutputStream baosY = new ByteArrayOutputStream();
		ByteArrayOutputStream baosU = new ByteArrayOutputStream();
		ByteArrayOutputStream baosV = new ByteArrayOutputStream();

		for (int i = 0; i < size; i = i + 4) {
			y = yuv422[i];
			u = yuv422[i + 1];
			y1 = yuv422[i + 2];
			v = yuv422[i + 3];

			baosY.write(y);
			baosY.write(y1);
			baosU.write(u);
			baosV.write(v);
		}
		// For a 4x2 frame, the 16 input bytes give an 8-byte Y plane followed by 4 U bytes and 4 V
		// bytes, so the output is as long as the input; write keeps the low 8 bits, so negative
		// bytes come back unchanged.
		byte[] yarray = baosY.toByteArray();
		byte[] uarray = baosU.toByteArray();
		byte[] varray = baosV.toByteArray();
		ByteArrayOutputStream mStream = new ByteArrayOutputStream();
		mStream.write(yarray);
		mStream.write(uarray);
		mStream.write(varray);
		return mStream.toByteArray();
	}

}
