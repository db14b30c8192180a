/*
 * Binds brand remark posts to rows of list_item_brand_remarks, one
 * BrandRemarkEntity.BrandRemarkItem per row. createViewHolder gathers the icon and four text
 * views. bindView then loads the post picture through Universal Image Loader and sets the title,
 * the content, the reply count and a line that joins the nickname with the formatted creation
 * time.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.BrandRemarkEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BrandRemarksAdapter<T> extends BaseCommonAdapter<T> {
	/**
	 * 图片配置
	 */
	private DisplayImageOptions imageOptions;

	public BrandRemarksAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
	}

	public BrandRemarksAdapter(Context context, List<T> array) {
		super(context, R.layout.list_item_brand_remarks, array);
		// The launcher icon stands in while loading, for an empty URI and on failure. Bitmaps
		// decode as RGB_565 with in-sample scaling and are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.cacheInMemory(true).build();
	}

	@Override
	protected Object createViewHolder(View view, Object object) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) view
				.findViewById(R.id.iv_brand_remarks_comments);
		viewHolder.title = (TextView) view
				.findViewById(R.id.tv_brand_remarks_title);
		viewHolder.content = (TextView) view
				.findViewById(R.id.tv_brand_remarks_content);
		viewHolder.timer = (TextView) view
				.findViewById(R.id.tv_brand_remarks_timer);
		viewHolder.number = (TextView) view
				.findViewById(R.id.tv_brand_remarks_number);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holdObj, int position, View convertView) {
		BrandRemarkEntity.BrandRemarkItem comments = (BrandRemarkEntity.BrandRemarkItem) mListDatas.get(position);
		ViewHolder viewHolder = (ViewHolder) holdObj;
		// 图片路径
		ImageLoader.getInstance().displayImage(comments.postPic,
				viewHolder.icon, imageOptions);
		// A nickname and slash prefix the time only when the nickname is non-empty, giving
		// "<nickname>/<time>" or just "<time>". nickName must not be null, because isEmpty is
		// called on it.
		String nameString = "";
		if (!comments.nickName.isEmpty()) {
			nameString = comments.nickName + "/";
		}
		// Long.valueOf turns createTime into a Long before DateUtils.formatDynamicDate formats it
		// with mContext.
		viewHolder.timer.setText(nameString
				+ DateUtils.formatDynamicDate(mContext,
						Long.valueOf(comments.createTime)));
		viewHolder.title.setText(comments.title);
		viewHolder.content.setText(comments.content);
		// Appending an empty string turns the reply count into text. A bare int passed to setText
		// would be read as a string resource id.
		viewHolder.number.setText(comments.replyNum + "");
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView timer;
		TextView number;
	}
}
