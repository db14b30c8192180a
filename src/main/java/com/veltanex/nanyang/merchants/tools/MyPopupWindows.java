/*
 * A full-screen popup that appears at the bottom of parent as soon as it is built. Its camera
 * button names a new JPEG file, stores that file's path in the static field and starts the camera
 * for a result. Tapping the background or the cancel button only closes the popup.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.veltanex.nanyang.merchants.R;

import java.io.File;

/**
 * 自定义popwindow 拍照添加帖子图片. The photo is taken for result TAKE_PICTURE into path.
 */
public class MyPopupWindows extends PopupWindow {

	public static final int TAKE_PICTURE = 0;
	/**
	 * Set before the camera starts, so it names the newest requested file even when the user
	 * cancels; the activity reads it when TAKE_PICTURE returns.
	 */
	public static String path = "";

	public MyPopupWindows(Context mContext, View parent, final Activity activity) {
		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File file = new File(ImgFileUtils.SDPATH, "IMG" + System.currentTimeMillis() + ".jpg");
				file.getParentFile().mkdirs();
				path = file.getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes to a content URI from the FileProvider whose authority is
				// the package name plus ".fileprovider"; the flag below grants it write access.
				Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, TAKE_PICTURE);
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
