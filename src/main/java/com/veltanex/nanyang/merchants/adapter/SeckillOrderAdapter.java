/*
 * Shows the products of a seckill order, each row with image, name, a count with unit and a
 * red-highlighted price line. Both constructors build identical image options. They differ only in
 * whether the caller supplies the row layout or seckill_order_items is used.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SeckillOrderEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Generic in name only: bindView casts each element to SeckillOrderProduct, so the list must hold
 * that type.
 */
public class SeckillOrderAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> result;
	private Context mContext;
	private DisplayImageOptions imageOptions;

	/**
	 * Builds the adapter with a caller-supplied row layout.
	 */
	public SeckillOrderAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
		this.result = array;
		this.mContext = context;
		// Loading, empty-URL and failure states all show the same drawable. RGB_565 halves bitmap
		// memory against ARGB_8888, IN_SAMPLE_INT downsamples by whole-number factors, and images
		// are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	public SeckillOrderAdapter(Context context, List<T> array) {
		super(context, R.layout.seckill_order_items, array);
		this.result = array;
		this.mContext = context;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	@Override
	protected void bindView(Object holder, int positon, View view) {
		ViewHolder viewHolder = (ViewHolder) holder;
		SeckillOrderEntity.SeckillOrder.SeckillOrderProduct seckillOrders = (SeckillOrderEntity.SeckillOrder.SeckillOrderProduct) result.get(positon);
		viewHolder.nameText.setText(seckillOrders.productName);
		// The count reads as the amount label, a colon, productNum, then the unit string; a null
		// productNum prints as "null" through string concatenation.
		viewHolder.countText.setText(mContext.getResources().getString(R.string.amount) + ":" + seckillOrders.productNum
				+ mContext.getString(R.string.fragment_seckill_order_detail_tiao));
		// A null or empty price falls back to a fixed string after the proposal-price label.
		// Either way the text goes through textSpanColor with the resolved red color.
		if (TextUtils.isEmpty(seckillOrders.price)) {
			UiUtils.textSpanColor(viewHolder.priceText, mContext.getResources().getString(R.string.proposal_price)
					+ mContext.getResources().getString(R.string.fragment_seckill_order_detail_price),
					mContext.getResources().getColor(R.color.common_red), 6);
		} else {
			UiUtils.textSpanColor(viewHolder.priceText, mContext.getResources().getString(R.string.proposal_price)
					+ seckillOrders.price, mContext.getResources().getColor(R.color.common_red), 6);
		}
		// Loads asynchronously; a null or empty imagePath shows the drawable set for empty URIs.
		ImageLoader.getInstance().displayImage(seckillOrders.imagePath, viewHolder.imageView, imageOptions);
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = (ImageView) view.findViewById(R.id.cat_icon);
		viewHolder.nameText = (TextView) view.findViewById(R.id.name);
		viewHolder.priceText = (TextView) view.findViewById(R.id.price);
		viewHolder.countText = (TextView) view.findViewById(R.id.count);
		return viewHolder;
	}

	public class ViewHolder {
		public ImageView imageView;
		public TextView nameText;
		public TextView priceText;
		public TextView countText;
	}

}
