/*
 * Shows a thread's pictures in a grid. Each item is an id that getView turns into a full URL by
 * prefixing the picture host and path joint, then passes to the shared ImageLoader.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;

import java.util.List;

/**
 * The pictures of a forum thread (postPics: picture ids on the picture host).
 */
public class ThreadDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mPics;

	public ThreadDetailsAdapter(Context context, List<String> pics) {
		mContext = context;
		mPics = pics;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mPics == null ? 0 : mPics.size();
	}

	@Override
	public Object getItem(int position) {
		return mPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the same row layout as the picture-picking grid.
			convertView = View.inflate(mContext, R.layout.item_published_grida, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// The URL is PIC_HOST + PIC_URL_JOINT + id, and a recycled row simply gets the new URL.
		ImageLoader.getInstance().displayImage(Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + mPics.get(position), image);
		return convertView;
	}
}
