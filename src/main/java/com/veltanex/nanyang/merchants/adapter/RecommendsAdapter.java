/*
 * Fills rows of recommendation images. With isNull true, every row hides the main image and shows
 * the two alternate image views, loading nothing. Otherwise each row shows only the main image,
 * loaded from the item's pic. Items come from the base adapter's mListDatas and are cast to
 * Recommends.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.Recommends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecommendsAdapter<T> extends BaseCommonAdapter<T> {

	/**
	 * Chosen at construction and applied to every row alike.
	 */
	private boolean isNull;
	DisplayImageOptions optionsThumbNail;
	
	/**
	 * This constructor leaves isNull false and optionsThumbNail unset, so its rows take the
	 * image-loading branch.
	 */
	public RecommendsAdapter(Context context, int layoutId, List<T> array) {
		 super(context, layoutId, array);
	}
	
	public RecommendsAdapter(Context context, List<T> array, boolean isNull) {
		 super(context, R.layout.list_item_recommends, array);
		 // No loading, empty-URI or failure images are set; only in-sample scaling, RGB_565 and
		 // both caches are configured.
		 optionsThumbNail = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();
		 this.isNull = isNull;
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.recommend = (ImageView) view.findViewById(R.id.iv_recommend);
		viewHolder.recommend1 = (ImageView) view.findViewById(R.id.iv_recommend1);
		viewHolder.recommend2 = (ImageView) view.findViewById(R.id.iv_recommend2);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View view) {
		// The item is cast even when isNull is true, so the list must still hold Recommends
		// objects.
		Recommends recommends = (Recommends) mListDatas.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		// Both branches set the visibility of all three views, so a row's state never depends on
		// what it showed before.
		if(isNull) {
			viewHolder.recommend.setVisibility(View.GONE);
			viewHolder.recommend1.setVisibility(View.VISIBLE);
			viewHolder.recommend2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommend.setVisibility(View.VISIBLE);
			viewHolder.recommend1.setVisibility(View.GONE);
			viewHolder.recommend2.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(recommends.pic, viewHolder.recommend, optionsThumbNail);
		}
	}
	
	class ViewHolder {
		ImageView recommend1;
		ImageView recommend2;
		ImageView recommend;
	}

}
