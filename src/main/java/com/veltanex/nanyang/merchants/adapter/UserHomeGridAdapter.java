/*
 * Feeds a grid of recommended goods from the first-page response: each cell shows a product
 * picture, its name and a unit-price label, and tapping the cell opens the goods web page. The
 * base adapter calls createViewHolder to look up and cache a cell's views, then bindView for a
 * position to fill them and attach the tap handler. bindView reads its items from the same list
 * reference that the constructor passes to the base adapter.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.WebViewGoods;
import com.veltanex.nanyang.merchants.network.response.GetFirstPageEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class UserHomeGridAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * Same list handed to the base adapter; bindView casts each element to Recommends, so the list
     * must hold only that type despite the generic T.
     */
    private List<T> smokeinfo;
 
    /**
     * Used to build the tap intent and cast to Activity for the transition, so the constructor
     * must be given an Activity.
     */
    private Context mContext;


    public UserHomeGridAdapter(Context context, List<T> list) {
        super(context, R.layout.user_home_grid_dapter_layout, list);
        this.smokeinfo = list;
        this.mContext = context;
    }

    @Override
    protected Object createViewHolder(View convertView, Object item) {
        // Each view is found once here and the holder is stored as the view's tag, so bindView can
        // fill the cell without searching the layout again.
        SmokeInfoHolder viewHolder = new SmokeInfoHolder();
        viewHolder.FrameLayout = (FrameLayout) convertView.findViewById(R.id.framelayout_goods);
        viewHolder.SmokeHot = (ImageView) convertView.findViewById(R.id.smoke_hot);
        viewHolder.SmokeImg = (ImageView) convertView.findViewById(R.id.smoke_img);
        viewHolder.SmokeName = (TextView) convertView.findViewById(R.id.smoke_name);
        viewHolder.SmokePrice = (TextView) convertView.findViewById(R.id.smoke_price);
        convertView.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolder, int position, View convertView) {

        // Declared final so the tap listener below captures this position's item.
        final GetFirstPageEntity.GetFirstPage.Recommends mSmokeinfo = (GetFirstPageEntity.GetFirstPage.Recommends) smokeinfo.get(position);

        SmokeInfoHolder smokeinfoHolder = (SmokeInfoHolder) viewHolder;
        // Rebuilt on every bind: the default drawable covers loading, an empty URI and failure,
        // RGB_565 uses half the bytes per pixel of ARGB_8888, and images go to the disk cache but
        // not the memory cache.
        DisplayImageOptions optionsThumbNail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_default)  // 设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false).cacheOnDisk(true).build(); // 创建配置过的DisplayImageOption对象
        if(TextUtils.isEmpty(""+mSmokeinfo.pic)) {
            mSmokeinfo.pic = "";
        }
        ImageLoader.getInstance().displayImage(mSmokeinfo.pic, smokeinfoHolder.SmokeImg,optionsThumbNail);

        if(TextUtils.isEmpty(""+mSmokeinfo.name)) {
            mSmokeinfo.name = "";
        }
        smokeinfoHolder.SmokeName.setText(mSmokeinfo.name);

        // TextUtils.isEmpty is also true for null, so a missing price becomes an empty string; for
        // example, price "12.5" shows as 单价:12.5, while null shows only the label.
        if(TextUtils.isEmpty(mSmokeinfo.price)) {
            mSmokeinfo.price = "";
        }
        smokeinfoHolder.SmokePrice.setText("单价:" + mSmokeinfo.price);

        smokeinfoHolder.FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that UiUtils.isFastDoubleClick judges too close to the previous one is
                // dropped, so the page is not opened twice.
                if (!UiUtils.isFastDoubleClick()) {
                        Intent intentgoods = new Intent(mContext, WebViewGoods.class);
                        // The goods id and its link address are passed under WebViewGoods' own
                        // keys.
                        intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_SMOKEID,mSmokeinfo.id);
                        intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_URL,mSmokeinfo.linkAddr);
                        mContext.startActivity(intentgoods);
                        Activity activity = (Activity) mContext;
                        // Called right after startActivity so the slide-in animation replaces the
                        // default transition for that launch.
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.in_to_left);
            }
            }
        });
    }


    /**
     * Caches the cell's views between createViewHolder and bindView.
     */
    private class SmokeInfoHolder {
        ImageView SmokeHot, SmokeImg;
        TextView SmokeName, SmokePrice;
        FrameLayout FrameLayout;
    }
}
