package com.veltanex.nanyang.Zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a camera frame, width x height bytes at the start of the YUV data,
 * as the decoders read it.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;

	public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
		super(width, height);
		// A YUV frame has chroma after the Y plane, so longer data is accepted and only the first
		// width*height bytes are read.
		if (yuvData.length < width * height) {
			throw new IllegalArgumentException("frame smaller than " + width + "x" + height);
		}
		this.yuvData = yuvData;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at byte y*width. For example, with width 480, row 2 is bytes 960 to 1439.
		System.arraycopy(yuvData, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int area = getWidth() * getHeight();
		// Data of exactly the plane's size is returned as is, without a copy, so callers must not
		// write into it.
		if (yuvData.length == area) {
			return yuvData;
		}
		byte[] matrix = new byte[area];
		System.arraycopy(yuvData, 0, matrix, 0, area);
		return matrix;
	}

	/** The frame in grey, for showing what was scanned. */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = yuvData[i] & 0xff;
			// Multiplying by 0x010101 puts the grey byte into R, G and B; 0x80 gives 0xFF808080.
			pixels[i] = 0xFF000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
