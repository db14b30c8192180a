/*
 * Shows product rows with image, name, price and stock, and only in-stock rows respond to taps.
 * With isLib empty, a tap flips the product's isCheck flag, swaps the check icon and reports the
 * product through smokeCheck. With isLib set, the tap goes to SmokeDetailCheckCallBack instead.
 * Tapping the check icon opens a web page for the product, built from the saved user id and the
 * product id. Selection is stored on the product objects, not in the adapter.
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
import com.veltanex.nanyang.merchants.activity.WebViewGoods;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SearchSmokeDetailsAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> result;
	private Context mContext;
	private DisplayImageOptions imageOptions;
	/**
	 * Null or empty means selection mode; any other value sends row taps to
	 * SmokeDetailCheckCallBack.
	 */
	private String isLib;

	/**
	 * smokeCheck receives a product right after its isCheck flag flips; SmokeDetailCheckCallBack
	 * receives it on a row tap when isLib is set.
	 */
	public interface SmokeCheckCallBack {
		public void smokeCheck(SmokeEntity.Smokes smokes);
		public void SmokeDetailCheckCallBack(SmokeEntity.Smokes smokes);
	}

	private SmokeCheckCallBack smokeCheckCallBack;

	public void setSmokeCheckCallBack(SmokeCheckCallBack smokeCheckCallBack) {
		this.smokeCheckCallBack = smokeCheckCallBack;
	}

	public SearchSmokeDetailsAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
	}

	public SearchSmokeDetailsAdapter(Context context, List<T> array, String isLib) {
		super(context, R.layout.smoke_details_items, array);
		this.mContext = context;
		this.result = array;
		this.isLib = isLib;
		// Loading, empty-URL and failure states all show the same drawable. RGB_565 stores 2 bytes
		// per pixel instead of 4, and images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan).showImageForEmptyUri(R.drawable.yan)
				.showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).cacheInMemory(true).build();
	}

	@Override
	protected void bindView(Object holder, int positon, View view) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		final SmokeEntity.Smokes smokes = (SmokeEntity.Smokes) result.get(positon);
		ImageLoader.getInstance().displayImage(smokes.imagePath, viewHolder.imgView, imageOptions);
		viewHolder.smokeName.setText(smokes.productName);
		// An empty or null tradePrice shows a fixed placeholder via UiUtils.textSpanColor;
		// otherwise price is wrapped between the two unit strings.
		if (TextUtils.isEmpty(smokes.tradePrice)) {
			UiUtils.textSpanColor(viewHolder.smokePrice, "暂无报价", R.color.common_black, 4);
		} else {
			viewHolder.smokePrice.setText(mContext.getString(R.string.fragment_smokedetail_danwei1) + smokes.price
					+ mContext.getString(R.string.fragment_smokedetail_danwei));
		}
		viewHolder.smokeKucun
				.setText(mContext.getString(R.string.fragment_smokedetail_kucun) + smokes.stock + mContext.getString(R.string.fragment_smokedetail_kucun_));
		// stock must be a decimal integer string; null, blank or other text makes Integer.valueOf
		// throw NumberFormatException.
		int kucun = Integer.valueOf(smokes.stock);
		// Only rows with stock are clickable and white; a row with no stock has its click listener
		// cleared.
		if (kucun > 0) {
			viewHolder.itemsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
			viewHolder.itemsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(isLib)) {
						if (smokes.isCheck) {
							smokes.isCheck = false;
							viewHolder.checkImg.setImageResource(R.drawable.cb_answer_no_img);
							if (smokeCheckCallBack != null) {
								smokeCheckCallBack.smokeCheck(smokes);
							}
						} else {
							smokes.isCheck = true;
							viewHolder.checkImg.setImageResource(R.drawable.cb_answer_img);
							if (smokeCheckCallBack != null) {
								smokeCheckCallBack.smokeCheck(smokes);
							}
						}
					}else{
						// This branch calls the callback without a null check, so one must be set
						// whenever isLib is non-empty.
						smokeCheckCallBack.SmokeDetailCheckCallBack(smokes);
					}
				}
			});
		} else {
			// A recycled view may still carry an in-stock product's listener, so out-of-stock rows
			// drop it, lose clickability and get the page background color.
			viewHolder.itemsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
			viewHolder.itemsLayout.setOnClickListener(null);
			viewHolder.itemsLayout.setClickable(false);
		}
		viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smokes.isCheck) {
					smokes.isCheck = false;
					viewHolder.checkImg.setImageResource(R.drawable.cb_answer_no_img);
					if (smokeCheckCallBack != null) {
						smokeCheckCallBack.smokeCheck(smokes);
					}
				} else {
					smokes.isCheck = true;
					viewHolder.checkImg.setImageResource(R.drawable.cb_answer_img);
					if (smokeCheckCallBack != null) {
						smokeCheckCallBack.smokeCheck(smokes);
					}
				}
			}
		});
		viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is the GETH5PRODUCTDETAIL base followed by userId and smokeId
				// parameters. The user id comes from preferences and defaults to an empty string.
				// The context must be an Activity.
				Intent intentgoods = new Intent(mContext, WebViewGoods.class);
				intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_SMOKEID, smokes.productId);
				intentgoods.putExtra(WebViewGoods.ISSHOW, "show");
				String userId = PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.USER_ID, "");
				String url = Protocol.generateUrl(Protocol.ProtocolType.GETH5PRODUCTDETAIL) + "userId=" + userId
						+ "&smokeId=" + smokes.productId+"";
				D.loge("TAG", "商品库详情H5接口===》" + url);
				intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_URL,url);
				UiUtils.startActivity((Activity) mContext, intentgoods);
			}
		});
	}

	@Override
	protected Object createViewHolder(View view, Object data) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imgView = (ImageView) view.findViewById(R.id.cat_icon);
		viewHolder.checkImg = (ImageView) view.findViewById(R.id.check_img);
		viewHolder.smokeName = (TextView) view.findViewById(R.id.smoke_name);
		viewHolder.smokePrice = (TextView) view.findViewById(R.id.smoke_price);
		viewHolder.smokeKucun = (TextView) view.findViewById(R.id.smoke_kucun);
		viewHolder.itemsLayout = (LinearLayout) view.findViewById(R.id.items_list_layout);
		return viewHolder;
	}

	/**
	 * Filled once per row view by createViewHolder and reused by bindView.
	 */
	public class ViewHolder {
		public ImageView imgView;
		public ImageView checkImg;
		public TextView smokeName;
		public TextView smokePrice;
		public TextView smokeKucun;
		public LinearLayout itemsLayout;
	}

}
