/*
 * Feeds a sectioned goods list in which each section is a category header followed by its goods.
 * The section count comes from headerNamesList, and the row count of each section comes from
 * goodsList at the same index, so both lists must line up index by index. Each row shows the goods
 * name, its barcode and a thumbnail loaded by Universal Image Loader. A tap on a row passes the
 * goods bean and its position within the section to a ColaOnItemClick listener.
 */
package com.veltanex.nanyang.merchants.view.elemeLinkScrollList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.listener.ColaOnItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ColaMainSectionedAdapter extends SectionedBaseAdapter {
    private Context mContext;
    private List<String> headerNamesList;
    private ImageLoader imLoader;
    private List<GoodsPutaway.ResultBean.CategorysBean> categorysList;
    private List<GoodsPutaway.ResultBean.CategorysBean> categorysAllList;
    private List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList;
    // 图片参数
    private final DisplayImageOptions optionsThumbNail;

    /**
     * Keeps references to the caller's lists, not copies. Only headerNamesList and goodsList drive
     * counts and rows here.
     */
    public ColaMainSectionedAdapter(Context context, List<GoodsPutaway.ResultBean.CategorysBean> categorysList,
                                    List<GoodsPutaway.ResultBean.CategorysBean> categorysAllList,
                                    List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList,
                                    List<String> headerNamesList) {
        this.mContext = context;
        this.categorysList = categorysList;
        this.categorysAllList = categorysAllList;
        this.goodsList = goodsList;
        this.headerNamesList = headerNamesList;
        imLoader = ImageLoader.getInstance();
        optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public Object getItem(int section, int position) {
        // Section first, then the position inside that section's goods.
        return goodsList.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The position inside a section, so ids repeat from one section to the next.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Headers drive the section count, so goodsList needs at least this many entries or
        // getCountForSection fails.
        return headerNamesList.size();
    }

    @Override
    public int getCountForSection(int section) {
        return goodsList.get(section).size();
    }

    /**
     * Uses a view holder stored in the view tag to skip repeated findViewById calls on recycled
     * rows.
     */
    @Override
    public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.right_list_item_cola, null);
            vh.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_bank_pic);
            vh.tvGoodName = (TextView) convertView.findViewById(R.id.mingzi);
            vh.tvGoodSpecification = (TextView) convertView.findViewById(R.id.tv_specification);
            vh.viewById = (RelativeLayout) convertView.findViewById(R.id.lay);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Fetched on every bind, because a recycled row may now show different goods.
        final GoodsManageResponseResult.CategoryWithGoods.ResultBean bean =goodsList.get(section).get(position);
        vh.tvGoodName.setText(bean.goodsName);
        // The label is prefixed to the raw barcode; a null barcode is shown as the text "null".
        vh.tvGoodSpecification.setText("商品条形码："+bean.barcode);
            // Runs on every bind so a recycled row's image is replaced with this bean's image or
            // the placeholder.
            imLoader.displayImage(bean.imgPath, vh.ivPic, optionsThumbNail);
        vh.viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the position within the section, not a flat index, and needs
                // setOnItemClickListener to have been called before any tap.
                onItemClickListener.onClick(bean,position);
            }
        });
        return convertView;
    }

    private ColaOnItemClick onItemClickListener;

    public void setOnItemClickListener(ColaOnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Treats a recycled header view as a LinearLayout, which matches what this method inflates.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // Headers are made non-clickable, so taps on them do not act like item taps.
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.textItem)).setText(headerNamesList.get(section));
        return layout;
    }

    /**
     * Holds the row's image, name, barcode text and the layout that takes the click.
     */
    class ViewHolder {
        ImageView ivPic;
        TextView tvGoodName, tvGoodSpecification;
        RelativeLayout viewById;
    }

}
