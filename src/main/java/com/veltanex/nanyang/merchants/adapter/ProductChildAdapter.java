/*
 * Fills each goods row of a spike-record order with its name, its count written as x followed by
 * the number, and its picture loaded by the shared ImageLoader. No separate holder is kept:
 * createViewHolder returns the row itself, and bindView looks up the row's views on each bind.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SpikeRecordEntity;

import java.util.List;

/**
 * 秒杀记录一单的商品：图片、名称和数量
 */
public class ProductChildAdapter extends BaseCommonAdapter<SpikeRecordEntity.SpikeRecord.SpikeCommodity> {
    /**
     * RGB_565 uses half the memory per bitmap of ARGB_8888 but drops transparency. One placeholder
     * serves for loading, an empty URL and failure.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan)
            .showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public ProductChildAdapter(Context context, List<SpikeRecordEntity.SpikeRecord.SpikeCommodity> goodsList) {
        super(context, R.layout.product_child_items, goodsList);
    }

    @Override
    protected Object createViewHolder(View itemView, Object data) {
        // Returning the row view as the holder means bindView ignores holder and searches itemView
        // each time.
        return itemView;
    }

    @Override
    protected void bindView(Object holder, int position, View itemView) {
        SpikeRecordEntity.SpikeRecord.SpikeCommodity goods = mListDatas.get(position);
        ((TextView) itemView.findViewById(R.id.name)).setText(goods.productName);
        ((TextView) itemView.findViewById(R.id.count)).setText("x" + goods.productNum);
        // A recycled row's ImageView is given the new URL, so the loader replaces the old picture.
        ImageLoader.getInstance().displayImage(goods.imagePath, (ImageView) itemView.findViewById(R.id.cat_icon), imageOptions);
    }
}
