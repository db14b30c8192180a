package com.veltanex.nanyang.merchants.tools;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a forum post: drr holds their file paths, bmp the loaded bitmaps.
 * Both are static so the picker, the viewer and the post screen share them.
 */
public class Bimp {
	/**
	 * Static lists outlive every screen. Bitmaps stay in memory until removed from bmp.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
}
