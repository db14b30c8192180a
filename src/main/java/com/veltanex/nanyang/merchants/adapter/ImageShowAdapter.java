/*
 * Keeps the shared Bimp lists in step and shows their bitmaps in a grid. update() decodes each
 * path in Bimp.drr beyond the count already in Bimp.bmp, so bmp index i matches drr index i, then
 * refreshes the grid. getView reads Bimp.bmp directly, so both lists are shared state.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.Bimp;
import com.veltanex.nanyang.merchants.tools.ImgFileUtils;

/**
 * The pictures picked for a forum post (Bimp.bmp). update() loads the paths in Bimp.drr that are
 * not loaded yet and saves each as ImgFileUtils.SDPATH + name + ".JPEG" for the upload.
 */
public class ImageShowAdapter extends BaseAdapter {
	private Context mContext;

	public ImageShowAdapter(Context context) {
		mContext = context;
	}

	public void update() {
		// bmp.size() is both the count loaded and the index of the next path. For example, with 3
		// paths in drr and 1 bitmap in bmp, the loop decodes drr[1] and then drr[2].
		while (Bimp.bmp.size() < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.bmp.size());
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm == null) {
				// An unreadable path is removed from drr rather than skipped. The index stays the
				// same, the next path moves into it, and the loop still ends because drr shrinks.
				Bimp.drr.remove(Bimp.bmp.size());
				continue;
			}
			Bimp.bmp.add(bm);
			// The name is the file name without folder or extension, so /a/b/photo.jpg gives
			// photo.
			String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			ImgFileUtils.saveBitmap(bm, name);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Bimp.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		return Bimp.bmp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_published_grida, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		image.setImageBitmap(Bimp.bmp.get(position));
		return convertView;
	}
}
