/*
 * Binds goods to a sectioned list in which each section has a header name and a list of goods
 * rows. headerNamesList gives the section count and goodsList.get(section) gives the rows, so the
 * two lists must match in size and order. Each row shows code, name, price, stock, an optional
 * time-limited price and a thumbnail loaded through Universal Image Loader. Tapping a row opens
 * either the discount-setup screen or the goods detail screen, depending on isSelectMode, and
 * passes the row's bean as the "passEntity" extra.
 */
package com.veltanex.nanyang.merchants.view.elemeLinkScrollList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.AddTimeLimitedDiscountActivity;
import com.veltanex.nanyang.merchants.activity.GoodsInfoActivity;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MainSectionedAdapter extends SectionedBaseAdapter {

    private Activity mContext;
    private List<GoodsPutaway.ResultBean.CategorysBean> categorysList;
    List<GoodsPutaway.ResultBean.CategorysBean> categorysAllList;
    private List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList;
    private List<String> headerNamesList;
    private ImageLoader imLoader;
    /**
     * Display settings shared by all thumbnails, built once in the constructor.
     */
    private final DisplayImageOptions optionsThumbNail;
    /**
     * Fixed at construction; chooses which screen a row tap opens.
     */
    private boolean isSelectMode;


    public MainSectionedAdapter(Activity context, List<GoodsPutaway.ResultBean.CategorysBean> categorysList, List<GoodsPutaway.ResultBean.CategorysBean> categorysAllList, List<List<GoodsManageResponseResult.CategoryWithGoods.ResultBean>> goodsList, List<String> headerNamesList, boolean isSelectMode){
        this.mContext = context;
        this.categorysList = categorysList;
        this.categorysAllList = categorysAllList;
        this.goodsList = goodsList;
        this.headerNamesList = headerNamesList;
        this.isSelectMode = isSelectMode;
        this.imLoader = ImageLoader.getInstance();
        optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.yan)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.yan)  //设置图片下载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)          //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)        //设置下载的图片是否缓存在SD卡中
                .build();
    }

    @Override
    public Object getItem(int section, int position) {
        return  goodsList.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Unique only within a section, so rows at the same position in different sections share
        // an id.
        return position;
    }

    @Override
    public int getSectionCount() {
        // The section count comes from the header names, so goodsList must hold at least as many
        // inner lists.
        return headerNamesList.size();
    }

    @Override
    public int getCountForSection(int section) {
        return goodsList.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up once per inflated row and taken from the tag on later reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.right_list_item, null);
            vh.bianhao = (TextView)convertView.findViewById(R.id.bianhao);
            vh.kucun = (TextView)convertView.findViewById(R.id.kucun);
            vh.mingzi = (TextView) convertView.findViewById(R.id.mingzi);
            vh.danjia = (TextView)convertView.findViewById(R.id.danjia);
            vh.imagea = (ImageView) convertView.findViewById(R.id.imagea);
            vh.tvPromotionPrice =  (TextView)convertView.findViewById(R.id.tv_promotion_price);
            vh.viewById = (LinearLayout)convertView.findViewById(R.id.lay);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
            GoodsManageResponseResult.CategoryWithGoods.ResultBean resultBean = goodsList.get(section).get(position);
            Log.i("MainSectionedAdapter","getView()");
            vh.viewById.setVisibility(View.VISIBLE);
            String bianhao = resultBean.goodsCode;
            vh.bianhao.setText(bianhao);
            String money = resultBean.money;
            vh.mingzi.setText(resultBean.goodsName);
            // Shows the local placeholder at once so a recycled row does not keep the previous
            // goods' picture while the new one loads.
            vh.imagea.setImageResource(R.drawable.tupian);
            vh.danjia.setText(money);
            vh.kucun.setText("库存"+resultBean.amount+"件");
           String urlPic;
            //图片处理
            if(!TextUtils.isEmpty(resultBean.getImgPath())&&resultBean.getImgPath().startsWith("http")){
                urlPic = resultBean.getImgPath();
            }else{
                urlPic = Protocol.PIC_HOST+ Protocol.ProtocolType.PIC_URL_JOINT+resultBean.getImgPath() ;
            }
        imLoader.displayImage(urlPic,vh.imagea, optionsThumbNail);
            // Both branches set visibility because a recycled row may still carry the promotion
            // state of a previous item.
            if(TextUtils.isEmpty(resultBean.discountPrice)){
                vh.tvPromotionPrice.setVisibility(View.GONE);
            }else{
                vh.tvPromotionPrice.setVisibility(View.VISIBLE);
                //限时特价：
                vh.tvPromotionPrice.setText("限时特价：¥"+resultBean.discountPrice);
            }
            // A new listener per bind captures this row's bean, so a reused view opens the goods
            // it currently shows.
            vh.viewById.setOnClickListener(new PageSwitchListener(resultBean));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        // The header text is reset on every bind because a recycled header still holds the
        // previous section's name.
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.textItem)).setText(headerNamesList
                .get(section));
        return layout;
    }
    class ViewHolder{
        TextView bianhao;
        TextView kucun;
        TextView shuliang;
        TextView danjia;
        ImageView imagea;
        TextView mingzi;
        TextView tvPromotionPrice;
        LinearLayout viewById;
    }
    /**
     * Click handler tied to one goods item.
     */
    private class PageSwitchListener implements View.OnClickListener {
        GoodsManageResponseResult.CategoryWithGoods.ResultBean bean;
        public PageSwitchListener(GoodsManageResponseResult.CategoryWithGoods.ResultBean bean){
            this.bean = bean;
        }
        @Override
        public void onClick(View v) {
            // In select mode the item goes to AddTimeLimitedDiscountActivity, started directly on
            // the activity; otherwise it goes to GoodsInfoActivity through UiUtils.startActivity.
            // Both use the same "passEntity" key, so the receiving screens read the bean the same
            // way.
            if(isSelectMode){
                Intent intent = new Intent(mContext, AddTimeLimitedDiscountActivity.class);
                intent.putExtra("passEntity",bean);
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                intent.putExtra("passEntity",bean);
                UiUtils.startActivity(mContext,intent);
            }

        }
    }
}
