/*
 * Shows the products inside one restocking order as rows of picture, name, price and an amount
 * prefixed with x. It is the nested adapter that each BuHuoJiLuAdapter row builds for its order.
 * The image options are made once in the constructor and shared by all rows when pictures load
 * through the Universal Image Loader singleton.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ExtraGoodsProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 补货记录ListView适配器
 * 
 */
public class BuHuoJiLuListViewAdapter extends BaseCommonAdapter
{
    private Context mContext;
    private List list;
    private DisplayImageOptions imageOptions;
 
    
    public BuHuoJiLuListViewAdapter(Context context, int layoutId, List array)
    {
        super(context, layoutId, array);
        mContext = context;
        list = array;
        // Loading, empty-URL and failed pictures all show the same drawable. RGB_565 decoding and
        // whole-number downsampling keep bitmaps small, and both caches avoid reloading a picture
        // on scroll.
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
        // Each item must be an ExtraGoodsProduct, as in the productList that BuHuoJiLuAdapter
        // passes in, or the cast fails.
        ExtraGoodsProduct entitiy = (ExtraGoodsProduct) list.get(position);
        ImageLoader.getInstance().displayImage(entitiy.Pricture, viewHolder.img, imageOptions);
        viewHolder.name.setText(entitiy.prodName);
        viewHolder.price.setText(entitiy.prodPrice);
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
