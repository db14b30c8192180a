/*
 * Launches the system camera to write a full-size photo to a fixed file in the cache directory. On
 * a successful result it decodes that photo at reduced size, turns it upright from its EXIF
 * orientation, saves it as JPEG at quality 80 under a timestamped name, and returns that path to
 * the caller under KEY_FILE_NAME. onCreate starts the camera unless the saved-state flag says a
 * capture already began, and onSaveInstanceState sets that flag. As a result, recreating the
 * activity while the camera app is in front does not launch the camera twice. onActivityResult
 * drives zoomImageAuto, which calls getBitmapDegree and then rotateBitmapByDegree.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.FileUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照，并按拍摄方向旋转、压缩图片
 */
public class TakePhotoActivity extends BaseActivity {

	private ImageView photoView;

	/**
	 * Result extra key that carries the absolute path of the processed JPEG.
	 */
	public static final String KEY_FILE_NAME = "file_name";

	/**
	 * Saved-state flag; onSaveInstanceState always stores 1 here, and onCreate reads it to skip
	 * launching the camera again.
	 */
	private static final String KEY_CAPTURED = "captured";

	private static final int REQ_CAMERA = 101;

	/**
	 * Fixed name for the raw camera output, so each capture overwrites the previous raw file.
	 */
	private static final String DEF_CAPTURE_NAME = "imgsource.jpg";

	/**
	 * Full path of the raw capture, built by plain string concatenation, so the cache directory
	 * string must end with a separator.
	 */
	private String mCapturedImg;

	private String mImgDir;
	
	/**
	 * Timestamped output path; it is assigned only in onActivityResult.
	 */
	private String mDestPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		D.loge("TakePhotoActivity onCreate....");
		photoView = (ImageView) findViewById(R.id.photo_view);

		boolean capture = true;
		mImgDir = FileUtils.getFileCachePath(mContext);
		mCapturedImg = mImgDir + DEF_CAPTURE_NAME;

		if (savedInstanceState != null) {
			int captured = savedInstanceState.getInt(KEY_CAPTURED, 0);
			if (captured == 1) {
				savedInstanceState.remove(KEY_CAPTURED);
				// 无需重新拍照，只需更新显示即可
				capture = false;
				
				String picPath = "file://" + mDestPath;
				D.loge("image path:" + picPath);
				ImageLoader.getInstance().displayImage(picPath, photoView);
			}
		}

		if (capture) {
			startCamera(mCapturedImg);
		}
	}

	private void startCamera(String savePic) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(savePic);
		Uri fileUri = Uri.fromFile(file);
		cameraIntent.putExtra("android.intent.extra.screenOrientation", false);
		// EXTRA_OUTPUT makes the camera write the full-resolution image to this file instead of
		// returning a thumbnail in the result Intent, so onActivityResult reads the file and
		// ignores data.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Builds a bitmap rotated clockwise by degree and recycles the input; if createBitmap runs
		// out of memory, the original comes back unrotated, so callers must use only the returned
		// bitmap afterwards.
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (returnBm == null) {
			returnBm = bm;
		}

		// createBitmap can return the same instance, for example with an identity matrix at 0
		// degrees, so the source is recycled only when a distinct bitmap was produced.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * 获取图片旋转角度
	 */
	public static int getBitmapDegree(String path) {
		// Maps the EXIF orientation tag to clockwise degrees; any other value, a missing tag or a
		// read failure yields 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取拍照图片旋转角度
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	/**
	 * Decodes at an integer sample factor of outWidth / 800, then rotates and writes the result;
	 * for example, a 3264-pixel-wide photo gives 3264 / 800 = 4 and decodes about 816 pixels wide,
	 * while an image narrower than 800 gives 0 and keeps inSampleSize at 1.
	 */
	private boolean zoomImageAuto(String filePath, String zoomPath) {
		boolean zoomOk = false;
		int OUT_WIDTH = 800;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions; if the file cannot be decoded, outWidth stays
		// non-positive and the next check skips all work.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// 目标分辨率，即要将目标图片缩小到什么程度
		int targetWidth = OUT_WIDTH;

		if (opts.outWidth > 0) {
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			int sampleRate = opts.outWidth / targetWidth;

			if (sampleRate > 0) {
				opts.inSampleSize = sampleRate;
			}

			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
				if (bmp != null) {

					try {
						// 缩略图大小为 originalWidth/scale * originalHeight/scale
						int degree = getBitmapDegree(filePath);
						// 旋转图片
						bmp = rotateBitmapByDegree(bmp, degree);

						FileOutputStream fos = new FileOutputStream(new File(zoomPath));
						if (bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
							fos.flush();
							fos.close();
						}
						bmp.recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.gc();
					zoomOk = true;
				}
			} catch (OutOfMemoryError error) {
			}
		}

		return zoomOk;
	}

	@Override
	public void onBackPressed() {
		// Back always reports cancellation and returns no path.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CAPTURED, 1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQ_CAMERA) {
			// Each result gets a fresh millisecond-stamped name, so earlier outputs are kept; the
			// delete only matters if that name already exists.
			mDestPath = mImgDir + System.currentTimeMillis() + ".jpg";
			File destFile = new File(mDestPath);
			if (destFile.exists()) {
				destFile.delete();
			}

			// On success the path goes back to the caller and the activity closes; on failure it
			// stays open and shows an alert.
			if (zoomImageAuto(mCapturedImg, mDestPath)) {
				D.loge("image ok.....");
				Intent resIntent = new Intent();
				resIntent.putExtra(KEY_FILE_NAME, mDestPath);
				setResult(RESULT_OK, resIntent);
				finish();
			} else {
				UiUtils.showCrouton(this, "error....", Style.ALERT);
			}
		}
	}

}
