/*
 * Shows a goods list in a RecyclerView. Each row gets the name, a price, a dot for on-shelf items,
 * a selected or unselected icon and a thumbnail loaded through Universal Image Loader. Clicks on
 * the price-change control and on the row body go to the ColaOnItemClick listener given to
 * setOnItemClickListener. The click lambdas call that listener without a null check, so it must be
 * set before any row can be tapped. The adapter keeps the caller's list as is, so the caller
 * changes that list and then notifies the adapter.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.listener.ColaOnItemClick;
import com.veltanex.nanyang.merchants.tools.PriceTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GoodsBankRightListAdapter extends RecyclerView.Adapter<GoodsBankRightListAdapter.GoodsBackRightListViewHolder> {

    private final ImageLoader imLoader;
    /**
     * The caller's list is stored by reference in the constructor. Changes to it show up only
     * after the adapter is notified.
     */
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsListInAdapter;
    /**
     * Read when a click happens, not at bind time, so it can be set after the rows are bound but
     * must not be null by then.
     */
    private ColaOnItemClick listener;
    private Context mContext;
    private final DisplayImageOptions optionsThumbNail;

    public GoodsBankRightListAdapter(Context mContext, List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsListInAdapter) {
        this.mContext = mContext;
        this.goodsListInAdapter = goodsListInAdapter;
        imLoader = ImageLoader.getInstance();
        // One drawable serves as the placeholder while loading, for an empty URI and on failure.
        // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888. Decoded
        // thumbnails are cached both in memory and on disk.
        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public GoodsBackRightListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_list_item_cola, parent, false);
        GoodsBackRightListViewHolder rightListViewHolder = new GoodsBackRightListViewHolder(itemView);
        return rightListViewHolder;
    }

    @Override
    public void onBindViewHolder(GoodsBackRightListViewHolder vh, int position) {
        GoodsManageResponseResult.CategoryWithGoods.ResultBean bean = goodsListInAdapter.get(position);
        vh.tvGoodName.setText(bean.goodsName);
        // A non-empty priceCache wins over price. For example, price "12.5" with priceCache ""
        // formats "12.5", while priceCache "10" shows ¥ plus the formatted "10".
        if(TextUtils.isEmpty(bean.priceCache)){
            vh.tvGoodSpecification.setText("¥" + PriceTool.format(bean.price));
        }else{
            vh.tvGoodSpecification.setText("¥" + PriceTool.format(bean.priceCache));
        }
        // Only the exact string "1" shows the dot, and null or any other value hides it. INVISIBLE
        // keeps the dot's space, so the row layout does not shift.
        if(TextUtils.equals("1",bean.isOnShelf)){
            vh.tvRed.setVisibility(View.VISIBLE);
        }else{
            vh.tvRed.setVisibility(View.INVISIBLE);
        }

        // Both branches set an image because holders are recycled. Setting only one would leave a
        // previous row's icon in place.
        if(bean.isSelected){
            vh.ivIsSelect.setImageResource(R.drawable.goods_back_item_select);
        }else{
            vh.ivIsSelect.setImageResource(R.drawable.goods_back_item_unselect);
        }

        imLoader.displayImage(bean.imgPath, vh.ivPic, optionsThumbNail);

        // Each bind attaches new lambdas that capture this bind's position and bean, replacing the
        // ones left by the holder's earlier use.
        vh.tvChangePrice.setOnClickListener((View.OnClickListener) view -> listener.ChangPriceClick(position, bean));

        vh.viewById.setOnClickListener((View.OnClickListener) view -> listener.onClick(bean, position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return goodsListInAdapter == null ? 0 : goodsListInAdapter.size();
    }

    public class GoodsBackRightListViewHolder extends RecyclerView.ViewHolder{
        private final ImageView ivPic;
        private final TextView tvGoodName;
        private final TextView tvGoodSpecification;
        private final TextView tvChangePrice;
        private final View viewById;
        private final ImageView ivIsSelect;
        private final TextView tvRed;

        public GoodsBackRightListViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_goods_bank_pic);
            tvGoodName= (TextView) itemView.findViewById(R.id.mingzi);
            tvGoodSpecification= (TextView) itemView.findViewById(R.id.tv_specification);
            tvChangePrice = (TextView) itemView.findViewById(R.id.tv_change_price);
            viewById = itemView.findViewById(R.id.lay);
            ivIsSelect = (ImageView) itemView.findViewById(R.id.iv_is_select);
            tvRed = (TextView) itemView.findViewById(R.id.tv_reddot_is_on_shelf);
        }
    }

    public void setOnItemClickListener(ColaOnItemClick listener) {
        this.listener = listener;
    }
}
