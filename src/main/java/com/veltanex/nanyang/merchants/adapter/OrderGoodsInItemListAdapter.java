/*
 * Lists the goods inside one promotion entry of an order in a RecyclerView. OrderGoodsListAdapter
 * creates one of these for each order row whose tea list is not empty, so it runs nested inside
 * that adapter's rows. Each inner row shows a picture loaded through ImageLoader, a name, a count
 * and a unit price. The list is only read here, never changed.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * description： 再次购买内部的商品列表的Recyclewview的适配器
 */

public class OrderGoodsInItemListAdapter extends RecyclerView.Adapter<OrderGoodsInItemListAdapter.GoodsLitsInItemViewHolder>{
    /**
     * May be null; getItemCount then reports no rows, so onBindViewHolder is never called.
     */
    private  List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder.GoodsInPromotion> tea;

    private Context context;
    private final DisplayImageOptions imageOptions;
    public OrderGoodsInItemListAdapter(Context context, List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder.GoodsInPromotion> tea) {
        this.context = context;
        this.tea = tea;
        // Every inner row shares one options object: the default drawable stands in while an image
        // loads, for empty URLs and on failure, and images are cached both on disk and in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_default)
                .showImageForEmptyUri(R.drawable.image_default)
                .showImageOnFail(R.drawable.image_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                //设置下载的图片是否缓存在SD卡
                .cacheOnDisk(true)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .build();
    }

    @Override
    public GoodsLitsInItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout parameters without
        // attaching it, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_goods_list_item_inner, parent, false);
        return new GoodsLitsInItemViewHolder(view);
    }
    @Override
    public void onBindViewHolder(GoodsLitsInItemViewHolder viewHolder, int position) {
        OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder.GoodsInPromotion entity = tea.get(position);
        viewHolder.tvGoodsName.setText(entity.prodName);
        // The count keeps a space after the "x" and the price gets a yuan sign, so an amount of 2
        // and a price of 12.5 show as "x 2" and "¥12.5".
        viewHolder.tvGoodsCount.setText("x "+entity.amount);
        viewHolder.tvGoodsSinglePrice.setText("¥"+entity.price);
        ImageLoader.getInstance().displayImage(entity.prodPicture, viewHolder.ivGoodPic,imageOptions);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so a promotion with no goods shows no inner rows.
        return tea == null ? 0 : tea.size();
    }

    /**
     * Looks up the four row views once, when the holder is created, so binding only sets their
     * contents.
     */
    class GoodsLitsInItemViewHolder extends RecyclerView.ViewHolder{

        ImageView ivGoodPic;
        TextView tvGoodsName;
        TextView tvGoodsCount;
        TextView tvGoodsSinglePrice;

        public GoodsLitsInItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_in_order_goods_pic_inner);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name_inner);
            tvGoodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count_inner);
            tvGoodsSinglePrice = (TextView) itemView.findViewById(R.id.tv_single_price_inner);
        }
    }
}
