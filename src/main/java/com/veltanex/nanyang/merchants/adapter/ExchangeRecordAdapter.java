/*
 * Binds exchange records to rows showing the prize, an order number, the exchange time, a gold
 * amount and an image loaded through Universal Image Loader. Tapping a row opens
 * GeneralSubActivity, which is told to host ExchangeDetailsFragments for that record's orderId
 * under the exchange-detail title.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.ExchangeDetailsFragments;
import com.veltanex.nanyang.merchants.network.response.ExchangeRecordEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ExchangeRecordAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> result;
	private Context mContext;
	/**
	 * Shared by every row, so all images use the same placeholder and caching rules.
	 */
	private DisplayImageOptions imageOptions;

	public ExchangeRecordAdapter(Context context, int layoutId, List<T> mData) {
		super(context, layoutId, mData);
	}

	public ExchangeRecordAdapter(Context context, List<T> mData) {
		super(context, R.layout.in_process_items, mData);
		this.result = mData;
		this.mContext = context;
		// The same drawable is used while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel instead of 4, IN_SAMPLE_INT decodes at a power-of-two reduced size, and
		// results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yan)
				.showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.cacheInMemory(true).build();
	}

	@Override
	protected Object createViewHolder(View view, Object bean) {
		ViewHolder mHolder = new ViewHolder();
		mHolder.layout = (LinearLayout) view
				.findViewById(R.id.in_process_items_layout);
		mHolder.orderNameText = (TextView) view.findViewById(R.id.order_name);
		mHolder.orderPriceText = (TextView) view.findViewById(R.id.order_price);
		mHolder.orderTimeText = (TextView) view.findViewById(R.id.order_date);
		mHolder.orderNumText = (TextView) view.findViewById(R.id.order_num_text);
		mHolder.imgView = (ImageView) view.findViewById(R.id.cat_icon);
		return mHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		// The item must be an ExchangeRecordEntity.ExchangeRecord, which is read from the list
		// kept by the two-argument constructor.
		final ExchangeRecordEntity.ExchangeRecord record = (ExchangeRecordEntity.ExchangeRecord) result.get(position);
		ViewHolder mHolder = (ViewHolder) holder;
		mHolder.orderNameText.setText(record.prizeinfo);
		// Without an order code, the row still shows the order-number label with nothing after it.
		if (!TextUtils.isEmpty(record.orderCode)) {
			mHolder.orderNumText.setText(""
					+ mContext.getResources().getString(R.string.order_id)
					+ record.orderCode);
		} else {
			mHolder.orderNumText.setText(""
					+ mContext.getResources().getString(R.string.order_id));
		}
		// createTime holds milliseconds as a numeric string. Long.valueOf throws on null or
		// non-numeric text before DateUtils formats it.
		mHolder.orderTimeText.setText(""
				+ mContext.getResources().getString(R.string.exchange_time1)
				+ DateUtils.getDateTime1(Long.valueOf(record.createTime)));
		mHolder.orderPriceText.setText(record.glodNum);
		ImageLoader.getInstance().displayImage(record.imagePath,
				mHolder.imgView, imageOptions);

		// The listener captures this row's record, so each tap opens the details of the order it
		// was bound with.
		mHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GeneralSubActivity.class);
				intent.putExtra("key_class",
						ExchangeDetailsFragments.class.getName());
				intent.putExtra("id", record.orderId);
				intent.putExtra("key_title", mContext.getString(R.string.exchange_det));
				// The adapter's context must be an Activity, since it is cast here for
				// UiUtils.startActivity.
				UiUtils.startActivity((Activity)mContext, intent);
			}
		});

	}

	public class ViewHolder {
		public TextView orderNameText;
		public TextView orderPriceText;
		public TextView orderTimeText;
		public TextView orderNumText;
		public ImageView imgView;
		public LinearLayout layout;
	}
}
