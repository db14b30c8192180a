/*
 * Stand-in for the VeltaNex barcode decoder under the name DecodeHandler imports. The decoder is
 * the tree's com.veltanex.nanyang.merchants.android.VeltaNexDecode, whose native library Decode3Jni
 * can't be had here: each call goes to that class when the library loads, and otherwise the frame
 * is decoded with the served zxing core (com.google.zxing:core).
 */
package com.sping.veltanex.android;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class VeltaNexDecode {

	private static final boolean NATIVE = loads();

	private final com.veltanex.nanyang.merchants.android.VeltaNexDecode decoder =
			NATIVE ? new com.veltanex.nanyang.merchants.android.VeltaNexDecode() : null;

	private static boolean loads() {
		try {
			System.loadLibrary("Decode3Jni");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Decodes the w x h grey image yuv; writes the text's bytes to result and returns their count,
	 * or 0 when the image holds no code.
	 */
	public int decodeAutothreshold(byte[] yuv, int w, int h, byte[] result, byte[] thres) {
		if (decoder != null) {
			return decoder.decodeAutothreshold(yuv, w, h, result, thres);
		}
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(yuv, w, h, 0, 0, w, h, false)))).getText();
			byte[] bytes = text.getBytes();
			int n = Math.min(bytes.length, result.length);
			System.arraycopy(bytes, 0, result, 0, n);
			return n;
		} catch (ReaderException e) {
			return 0;
		}
	}
}
