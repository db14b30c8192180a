/*
 * Binds a list of ordered products. Each row shows a thumbnail, a name, a price taken from goldNum
 * and a quantity. Thumbnails load through Universal Image Loader with one options object built in
 * the constructor, so every row shares the same placeholder, scaling and caching rules.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.OrdersEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersAdapter<T> extends BaseCommonAdapter<T> {
	Map<Long, Boolean> map = new HashMap<Long, Boolean>();
    private Context context;
    
    /**
     * The list given to the base adapter; bindView casts each element to OrdersEntity.Orders.
     */
    private List<T> myOrder;
    
    private DisplayImageOptions optionsThumbNail;


	public OrdersAdapter(Context context, List<T> myOrder) {
		super(context, R.layout.list_item_shopping_cat, myOrder);
		this.context = context;
		this.myOrder = myOrder;
		// Built once and reused by every displayImage call rather than rebuilt on each bind.
		optionsThumbNail = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.yan) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.yan) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.yan) // 设置图片加载或解码过程中发生错误显示的图片
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 使用直接缩放，节约内存空间
		.bitmapConfig(Bitmap.Config.RGB_565) // 不需要透明度
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.build(); 
	}

	@Override
	protected Object createViewHolder(View view, Object obj) {
		OrdersAdapter<T>.ViewHolder holder = new ViewHolder();
		holder.layoutOrder = (LinearLayout) view.findViewById(R.id.item_id_ischeckbox);
		holder.catIcon = (ImageView) view.findViewById(R.id.cat_icon);
		holder.name = (TextView) view.findViewById(R.id.cat_name);
		holder.price = (TextView) view.findViewById(R.id.cat_price);
		holder.num = (TextView) view.findViewById(R.id.pro_num);
		return holder;
	}

	@Override
	protected void bindView(Object obj, int position, View view) {
		// The element at this position must be an OrdersEntity.Orders, or the cast throws
		// ClassCastException.
		OrdersEntity.Orders orders = (OrdersEntity.Orders) myOrder.get(position);
		final ViewHolder mHolder = (ViewHolder) obj;
		// ImageLoader must be initialised before the first bind. The image loads asynchronously,
		// and the placeholder shows while it loads.
		ImageLoader.getInstance().displayImage(
				orders.pic, mHolder.catIcon, optionsThumbNail);
		mHolder.name.setText(orders.name);
		mHolder.price.setText(orders.goldNum);
		// For example, num 3 shows x3.
		mHolder.num.setText("x"+orders.num);
	}

    class ViewHolder {
    	LinearLayout layoutOrder;
        ImageView catIcon;
        TextView name;
        TextView price;
        TextView num;
    }


}
