package com.veltanex.nanyang.merchants.weChat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the WeChat share: the thumbnail is sent as bytes.
 */
public class Util {

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is recycled only after its bytes are written.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
