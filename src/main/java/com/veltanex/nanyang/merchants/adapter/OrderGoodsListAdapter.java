/*
 * Shows the goods of one order in a RecyclerView, one row per GoodsInOrder. Each row's goodsType
 * decides two things: whether the name gets a free-gift prefix, and whether a struck-through
 * second price is shown. A row whose tea list has entries shows those goods through a nested
 * OrderGoodsInItemListAdapter and hides its own picture. Any other row shows its own picture and
 * clears the nested list. Rows are recycled, so every branch resets the views the other branch
 * changes.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.OrderDetailActivity;
import com.veltanex.nanyang.merchants.network.response.OrderListResultEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * description： 再次购买详情介面的recyclerview的适配器
 */

public class OrderGoodsListAdapter extends RecyclerView.Adapter<OrderGoodsListAdapter.OrederGoodsListViewHolder> {

    private Context context;
    private List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList;
    private final DisplayImageOptions imageOptions;

    /**
     * The activity is kept only as a Context, which each bind uses to build the nested list's
     * layout manager and adapter.
     */
    public OrderGoodsListAdapter(OrderDetailActivity orderDetailActivity, List<OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder> goodsList) {
        this.context = orderDetailActivity;
        this.goodsList = goodsList;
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
    public OrederGoodsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_goods_list_item, parent, false);
        return new OrederGoodsListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OrederGoodsListViewHolder viewHolder, int position) {
        OrderListResultEntity.ResultBean.OrderListEntity.GoodsInOrder entity = goodsList.get(position);

        // TextUtils.equals treats null as a value, so a null goodsType just shows the plain name
        // and never throws.
        if (TextUtils.equals("FREE_RED",entity.goodsType)){
            viewHolder.tvGoodsName.setText("（免费赠送）"+entity.prodName);
        } else {
            viewHolder.tvGoodsName.setText(entity.prodName);
        }

        viewHolder.tvGoodsCount.setText("x " + entity.amount);
        // Only the exact type "NORMAL" hides the second price. Null, "FREE_RED" and any other type
        // show it, with the special-offer price struck through.
        if (TextUtils.equals(entity.goodsType, "NORMAL")) {
            viewHolder.tvGoodsOriginPrice.setVisibility(View.GONE);
            // A missing price shows as "¥0.00", while a present one is shown exactly as the server
            // sent it.
            viewHolder.tvGoodsSinglePrice.setText("¥"+(entity.price!=null?entity.price:"0.00"));
        }else {
            viewHolder.tvGoodsOriginPrice.setVisibility(View.VISIBLE);
            viewHolder.tvGoodsOriginPrice.setText("¥"+(entity.specialOfferPrice!=null?entity.specialOfferPrice:"0.00"));
            // The strike flag stays on the recycled view, but NORMAL rows hide this view, so the
            // leftover flag is never seen there.
            viewHolder.tvGoodsOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tvGoodsSinglePrice.setText("¥"+(entity.price!=null?entity.price:"0.00"));
        }

        // A new layout manager and adapter are made on every bind, so a recycled row never keeps
        // the inner list of the row it showed before.
        if (entity.tea != null && entity.tea.size() != 0) {
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.recyclerView.setLayoutManager(llm);
            viewHolder.recyclerView.setAdapter(new OrderGoodsInItemListAdapter(context, entity.tea));
            // With nested scrolling off, the inner list scrolls along with the outer list instead
            // of catching the gesture itself.
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            viewHolder.ivGoodPic.setVisibility(View.GONE);
        } else {
            viewHolder.ivGoodPic.setVisibility(View.VISIBLE);
            // Clearing the adapter empties any inner list a recycled row was still showing before
            // its own picture is loaded.
            viewHolder.recyclerView.setAdapter(null);
            ImageLoader.getInstance().displayImage(entity.prodPicture, viewHolder.ivGoodPic,imageOptions);


        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the screen shows no rows instead of throwing.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Finds the row's views, including the nested RecyclerView, once when the holder is created.
     */
    class OrederGoodsListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGoodPic;
        TextView tvGoodsName;
        TextView tvGoodsCount;
        TextView tvGoodsSinglePrice;
        TextView tvGoodsOriginPrice;
        RecyclerView recyclerView;

        public OrederGoodsListViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_in_order_goods_pic);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvGoodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            tvGoodsSinglePrice = (TextView) itemView.findViewById(R.id.tv_single_price);
            tvGoodsOriginPrice = (TextView) itemView.findViewById(R.id.tv_goods_orig_price);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rec_goods_list_in_item);
        }
    }
}
