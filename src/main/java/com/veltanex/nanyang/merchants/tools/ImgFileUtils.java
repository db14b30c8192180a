package com.veltanex.nanyang.merchants.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saved copies of the pictures picked for a forum post, as SDPATH + name + ".JPEG".
 */
public class ImgFileUtils {

	/**
	 * Set once, when the class loads, from the external storage root. Both the picked-picture
	 * copies and the MyPopupWindows camera photos go here.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		dir.mkdirs();
		try {
			// ".JPEG" is appended to picName, and saving under the same name overwrites the
			// earlier copy.
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forgets the picked pictures and deletes their saved copies.
	 */
	public static void clearBmp() {
		Bimp.bmp.clear();
		Bimp.drr.clear();
		// This deletes every file in the folder, camera photos included. listFiles gives null when
		// the folder is missing, and then nothing is deleted.
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
