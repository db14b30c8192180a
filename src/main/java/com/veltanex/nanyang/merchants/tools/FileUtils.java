package com.veltanex.nanyang.merchants.tools;

import android.content.Context;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * The app's cache directory for files it makes (photos, downloads), ending with a separator.
	 */
	public static String getFileCachePath(Context context) {
		// The external cache directory is null when shared storage is not available, so the
		// internal cache is used instead.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
