/*
 * Binds each product line of an exchange order into a row view, showing a thumbnail, name, gold
 * amount and quantity. The constructor hands BaseCommonAdapter the row layout and list, and builds
 * one set of image options shared by every row. Each row is set up through two overrides:
 * createViewHolder finds the row's views once and returns a holder, and bindView later gets that
 * holder back to fill it.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ExchangeDetailEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description： 订单详情商品列表的适配器
 */
public class OrderDetailsAdapter<T> extends BaseCommonAdapter<T> {

    private Context context;
    private List<T> myOrder;
    /**
     * Shows the same fallback drawable while an image loads, when the URL is empty and when
     * loading fails. RGB_565 uses two bytes per pixel, IN_SAMPLE_INT shrinks large images by a
     * whole-number factor, and results are cached in memory and on disk.
     */
    private DisplayImageOptions optionsThumbNail;

    class ViewHolder {
        LinearLayout layoutOrder;
        ImageView catIcon;
        TextView proCount;
        TextView name;
        TextView price;
    }

    public OrderDetailsAdapter(Context context, List<T> myOrder) {
        super(context, R.layout.list_item_shopping_cat, myOrder);
        this.context = context;
        this.myOrder = myOrder;

        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    Map<Long, Boolean> map = new HashMap<>();

    @Override
    protected Object createViewHolder(View view, Object data) {
        ViewHolder viewHolder = new ViewHolder();
        //订单的展示框
        viewHolder.layoutOrder = (LinearLayout) view.findViewById(R.id.item_id_ischeckbox);
        viewHolder.catIcon = (ImageView) view.findViewById(R.id.cat_icon);
        viewHolder.proCount = (TextView) view.findViewById(R.id.pro_num);
        viewHolder.name = (TextView) view.findViewById(R.id.cat_name);
        viewHolder.price = (TextView) view.findViewById(R.id.cat_price);
        return viewHolder;
    }

    @Override
    protected void bindView(Object holder, int position, View view) {
        // Each element is cast to ExchangeDetail whatever T is, so the list must hold only
        // ExchangeDetail objects or this line throws ClassCastException.
        final ExchangeDetailEntity.ExchangeDetail exchangeDetail = (ExchangeDetailEntity.ExchangeDetail) myOrder.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoader.getInstance().displayImage(exchangeDetail.imagePath, viewHolder.catIcon, optionsThumbNail);
        viewHolder.name.setText(exchangeDetail.name);
        viewHolder.price.setText(exchangeDetail.goldNum);
        // The quantity gets an "x" prefix with no space, so a productNum of 3 shows as "x3".
        viewHolder.proCount.setText("x" + exchangeDetail.productNum);
    }
}
