/*
 * Shows receiving addresses in a list; each row has a store image, store name, phone and address,
 * built through the base adapter's createViewHolder and bindView pair. Items are cast to
 * ReceiveAddresEntity.ReceiveAddres. The location icon opens GeneralSubActivity with
 * ShopAddresMapFragment named as the class to show, passing the store's coordinates, name and
 * address as extras.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.fragment.ShopAddresMapFragment;
import com.veltanex.nanyang.merchants.network.response.ReceiveAddresEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ReceiveAdddresAdapter<T> extends BaseCommonAdapter<T>{
	private Context context;
	private List<T> mList;
	private DisplayImageOptions imageOptions;
	
	/**
	 * This constructor takes a custom layout but builds no image options, so imageOptions stays
	 * null for adapters made through it.
	 */
	public ReceiveAdddresAdapter(Context context, int layoutId, List<T> order) {
		super(context, layoutId, order);
		mList = order;
		this.context = context;
	}
	
	/**
	 * Uses the list_item_receive_addres layout and builds image options with face_01 shown while
	 * loading, for an empty URI and on failure.
	 */
	public ReceiveAdddresAdapter(Context context, List<T> order) {
		super(context, R.layout.list_item_receive_addres, order);
		mList = order;
		this.context = context;
		// 定义显示图片设置类的变量
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.face_01)
			.showImageForEmptyUri(R.drawable.face_01)
			.showImageOnFail(R.drawable.face_01)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.build();
	}

	/**
	 * Returns an empty string for null, empty or any letter-case form of "null"; any other text is
	 * returned as is.
	 */
	String filterNullString(String rawString){
		if (TextUtils.isEmpty(rawString)){
			rawString = "";
		} else if (rawString.equalsIgnoreCase("null")){
			rawString = "";
		}
		return rawString;
	}
	
	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon_iv = (ImageView) view.findViewById(R.id.iv_receive_addres_icon);
		viewHolder.location_iv = (ImageView) view.findViewById(R.id.iv_receive_location);
		viewHolder.title_tv = (TextView) view.findViewById(R.id.tv_receive_addres_title);
		viewHolder.phone_tv = (TextView) view.findViewById(R.id.tv_receive_addres_phone);
		viewHolder.addres_tv = (TextView) view.findViewById(R.id.tv_receive_addres);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, int position, View view) {
		ViewHolder viewHolder = (ViewHolder) holder;

		// The item must be a ReceiveAddres, or this cast throws.
		final ReceiveAddresEntity.ReceiveAddres reAddres = (ReceiveAddresEntity.ReceiveAddres) mList.get(position);
		
		ImageLoader.getInstance().displayImage(reAddres.headerPic, viewHolder.icon_iv, imageOptions);
		viewHolder.title_tv.setText(reAddres.storeName);
		// The label and value are joined by string concatenation, so a null phone or address
		// appears as the text "null" after its label.
		viewHolder.phone_tv.setText(mContext.getString(R.string.order_review_user_phone) + reAddres.phone);
		viewHolder.addres_tv.setText(mContext.getString(R.string.order_review_user_addres) + reAddres.address);
		// A new listener is attached on each bind and captures this row's item through the final
		// reAddres, so a reused row opens the map for the address it currently shows.
		viewHolder.location_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GeneralSubActivity.class);
				// key_class names the fragment class by its full name. key_title and title both
				// carry the store name.
				intent.putExtra("key_class", ShopAddresMapFragment.class.getName());
				intent.putExtra("key_title", reAddres.storeName);
				intent.putExtra("lat", reAddres.lat);
				intent.putExtra("lng", reAddres.lng);
				intent.putExtra("title", reAddres.storeName);
				intent.putExtra("addres", reAddres.address);
				mContext.startActivity(intent);
			}
		});
	}

	public class ViewHolder {
		ImageView icon_iv;
		ImageView location_iv;
		TextView title_tv;
		TextView phone_tv;
		TextView addres_tv;
	}
}
