/*
 * Shows a list of MyIntegerEntity.MyOther records. Each row has prize text, a formatted creation
 * time, a prize picture loaded by Universal Image Loader, and a status text. The two-argument
 * constructor builds one set of image display options, and bindView reuses it for every row. Rows
 * are read from myGifts, the same list reference that is passed to the base class.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.MyIntegerEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我的积分列表适配器
 * 
 * @param <T>
 */
public class MyIntegerAdapter<T> extends BaseCommonAdapter<T> {

	private List<T> myGifts;

	public MyIntegerAdapter(Context context, int layoutItemId, List<T> array) {
		super(context, layoutItemId, array);
		myGifts = array;
		this.context = context;
	}

	public MyIntegerAdapter(Context context, List<T> array) {
		super(context, R.layout.list_item_my_integer, array);
		myGifts = array;
		this.context = context;
		
		// The launcher icon stands in while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes per pixel instead of four for ARGB_8888. Images are decoded subsampled by an
		// integer factor and cached in memory and on disk, so scrolling back does not fetch them
		// again.
		imageOptions = new DisplayImageOptions.Builder() // 显示图片的设置
		.showImageOnLoading(R.drawable.ic_launcher) // 在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.ic_launcher) // image连接地址为空时
		.showImageOnFail(R.drawable.ic_launcher) // image加载失败
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisk(true)// 缓存到sd卡
		.cacheInMemory(true)//缓存到内存
		.build(); // 创建配置过得DisplayImageOption对象
	}

	private Context context;

	private DisplayImageOptions imageOptions;
	
	String filterNullString(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "";
		} else if(str.equalsIgnoreCase("null")){
			str = "";
		}
		return str;
	}

	@Override
	protected Object createViewHolder(View convertView, Object data) {

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.content = (TextView) convertView.findViewById(R.id.tv_my_integer_content);
		viewHolder.from = (TextView) convertView.findViewById(R.id.tv_my_integer_from);
		viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_integer_pic);
		viewHolder.status = (TextView) convertView.findViewById(R.id.iv_integer_status);
		return viewHolder;
	}

	@Override
	protected void bindView(Object holder, final int position, View convertView) {
		// Each element is cast to MyOther, so T must be that type.
		MyIntegerEntity.MyOther myInteger = (MyIntegerEntity.MyOther) myGifts.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;

	
		viewHolder.content.setText(myInteger.prizeinfo);
		// createTime is converted to a Long before DateUtils.getDateTime turns it into display
		// text.
		viewHolder.from.setText(DateUtils.getDateTime(Long.valueOf(myInteger.createTime)));
		ImageLoader.getInstance().displayImage(myInteger.prizePic,viewHolder.pic,imageOptions);
		viewHolder.status.setText(myInteger.status);
	}

	class ViewHolder {
		TextView content;
		TextView from;
		ImageView pic;
		TextView status;
	}
}
