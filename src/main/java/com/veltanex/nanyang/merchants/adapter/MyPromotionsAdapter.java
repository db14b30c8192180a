/*
 * Lists MyPromotionsEntity.MyPromotion records as a thumbnail plus a line of totals. Tapping the
 * thumbnail opens a detail screen chosen by activity type. For each row, bindView builds display
 * options, loads pic, writes the consumer and integral totals for types 1 and 3, and then attaches
 * the listener. Type 1 opens PromotionUserFragment with the activity id; type 3 opens
 * MyawardFragment with no id.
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
import com.veltanex.nanyang.merchants.fragment.MyawardFragment;
import com.veltanex.nanyang.merchants.fragment.PromotionUserFragment;
import com.veltanex.nanyang.merchants.network.response.MyPromotionsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我的推广列表适配器
 * 
 * @param <T>
 */
public class MyPromotionsAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> myPromotions;
	
	public MyPromotionsAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);
		myPromotions = array;
		this.context = context;
		
	}
 
	public MyPromotionsAdapter(Context context, List<T> array) {
		super(context, R.layout.list_item_my_promotions, array);
		myPromotions = array;
		this.context = context;
	}

	private Context context;	

	String filterNullString(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "";
		} else if (str.equalsIgnoreCase("null")) {
			str = "";
		}
		return str;
	}

	@Override
	protected Object createViewHolder(View convertView, Object data) {

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.actIcon = (ImageView) convertView.findViewById(R.id.act_icon);
		viewHolder.actTimes = (TextView) convertView.findViewById(R.id.act_times);
				
		
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, final int position, View convertView) {
		MyPromotionsEntity.MyPromotion myPromotion = (MyPromotionsEntity.MyPromotion) myPromotions.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;		
		
		// A new options object is built on every bind. image_default stands in while loading, for
		// an empty URI and on failure, and images are cached in memory and on disk.
		DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_default)
		.showImageForEmptyUri(R.drawable.image_default)
		.showImageOnFail(R.drawable.image_default)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true).cacheInMemory(true)	
		.build();
		
		ImageLoader.getInstance().displayImage(myPromotion.pic,
				viewHolder.actIcon,optionsThumbNail);		
		
		// Type 1 uses act_num and type 3 uses act_num_li for the consumer count. Both append two
		// spaces and act_integral with totalIntegral. Any other type leaves the previous text in
		// place.
		if(myPromotion.actType == 1){
			viewHolder.actTimes.setText(String.format(mContext.getString(R.string.act_num),myPromotion.totalConsumer)
					+"  "+String.format(mContext.getString(R.string.act_integral),myPromotion.totalIntegral));
		}
		if(myPromotion.actType == 3){
			viewHolder.actTimes.setText(String.format(mContext.getString(R.string.act_num_li),myPromotion.totalConsumer)
					+"  "+String.format(mContext.getString(R.string.act_integral),myPromotion.totalIntegral));
		}
			
		// Only the thumbnail gets the click listener, not the whole row.
		bindItemClickEvent(viewHolder.actIcon,myPromotion.actType,myPromotion.activityId);
	
		
	}


	/**
	 * actType and activityId are captured as final, so the click uses the values of the row bound
	 * at that moment. A type other than 1 or 3 makes the click do nothing.
	 */
	private void bindItemClickEvent(View view,final int actType,final Long activityId) {
		
			view.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
							if(actType == 1){
								Intent intent = new Intent(mContext,GeneralSubActivity.class);
								intent.putExtra("key_title", mContext.getString(R.string.act_user));
								intent.putExtra("key_class", PromotionUserFragment.class.getName());
								// activityId goes under activity_id only for type 1. The type 3
								// intent carries just the fragment class and the title.
								intent.putExtra("activity_id", activityId);

								mContext.startActivity(intent);								
							}
							
							if(actType == 3){
								Intent intent = new Intent(mContext,GeneralSubActivity.class);
								intent.putExtra("key_class", MyawardFragment.class.getName());
								intent.putExtra("key_title", mContext.getString(R.string.pro_details_my_reward));

								mContext.startActivity(intent);
							}
							
						}
					});
	
	}
	


	class ViewHolder {
		ImageView actIcon;
		TextView actTimes;
	}
}
