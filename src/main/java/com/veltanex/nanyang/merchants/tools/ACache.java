package com.veltanex.nanyang.merchants.tools;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;

/** A small disk cache of texts by key, one file per key in the app's cache folder. */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// The folder is created up front. If that fails, put and get fall back to their logged
		// errors and null results.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		// The file is named by the key's hash code, so any key string makes a valid file name. Two
		// keys with equal hash codes share one file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			// Overwrites any earlier value. Write errors are only logged.
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	/** The text stored under key, or null. */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The JSON array stored under key, or null. */
	public JSONArray getAsJSONArray(String key) {
		String s = getAsString(key);
		if (s == null) {
			return null;
		}
		try {
			// Text that is not a JSON array gives null, the same as a missing key.
			return new JSONArray(s);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
