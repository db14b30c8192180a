/*
 * Fills a list with the product lines of a JinJiBuHuoDetailEntity record, each row showing a
 * picture, a name, a price and an amount prefixed with x. The constructor builds one set of image
 * options that every row reuses. bindView hands each picture URL to the shared Universal Image
 * Loader instance with those options.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.JinJiBuHuoDetailEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 补货明细 适配器
 * 
 */
public class BuHuoJiLuDetailListViewAdapter extends BaseCommonAdapter
{
    private Context mContext;
    private List list;
    private DisplayImageOptions imageOptions;
 
    
    public BuHuoJiLuDetailListViewAdapter(Context context, int layoutId, List array)
    {
        super(context, layoutId, array);
        mContext = context;
        list = array;
        // The same drawable stands in while loading, for an empty URL and on failure. RGB_565 uses
        // two bytes per pixel instead of four, and IN_SAMPLE_INT reduces the bitmap by a
        // whole-number factor. Caching in memory and on disk lets a row that scrolls back into
        // view show its picture without a new download.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan)
            .showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true).build();
    }
    
    @Override
    protected Object createViewHolder(View view, Object data)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.img = (ImageView) view.findViewById(R.id.bhjl_listview_list_item_img);
        viewHolder.name = (TextView) view.findViewById(R.id.bhjl_listview_list_item_name);
        viewHolder.price = (TextView) view.findViewById(R.id.bhjl_listview_list_item_price);
        viewHolder.num = (TextView) view.findViewById(R.id.bhjl_listview_list_item_num);
        return viewHolder;
    }
    
    @Override
    protected void bindView(Object holder, int position, View view)
    {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each list item must be a JinJiBuHuodDetailList, or the cast fails.
        JinJiBuHuoDetailEntity.JinJiBuHuodDetailList entitiy = (JinJiBuHuoDetailEntity.JinJiBuHuodDetailList) list.get(position);
        ImageLoader.getInstance().displayImage(entitiy.Pricture, viewHolder.img, imageOptions);
        viewHolder.name.setText(entitiy.prodName);
        viewHolder.price.setText(entitiy.prodPrice);
        // The amount is shown as a count, so an amount of 3 reads x3.
        viewHolder.num.setText("x"+entitiy.amount);
    }
    
    class ViewHolder
    {
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
    }
}
