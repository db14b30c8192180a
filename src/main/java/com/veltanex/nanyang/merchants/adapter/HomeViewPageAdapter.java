/*
 * Builds one full-size ImageView per banner for a ViewPager and loads its picture through the
 * shared ImageLoader with placeholder options. Tapping a page starts LunBoXiangQing with that
 * banner's fields as extras. The pager calls getCount, then instantiateItem for each page it needs
 * and destroyItem for each page it drops. The ImageView itself is the page key, so
 * isViewFromObject compares by identity. The list is read live on each call.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.LunBoXiangQing;
import com.veltanex.nanyang.merchants.network.response.GetFirstPageEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of the home banner: one picture per banner; a tap opens the banner's detail page
 * (LunBoXiangQing) as the activity centre does. The list must hold
 * GetFirstPageEntity.GetFirstPage.Banners.
 */
public class HomeViewPageAdapter<T> extends PagerAdapter {

    private Context mContext;
    private List<T> mList;
    /**
     * The same placeholder shows while loading, for an empty URL and on failure. Memory and disk
     * caching let a page recreated on swipe reuse its picture instead of downloading it again.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default).cacheInMemory(true).cacheOnDisk(true).build();

    public HomeViewPageAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // banner is final so the click listener below can capture it, and each page keeps the
        // banner of its own position.
        final GetFirstPageEntity.GetFirstPage.Banners banner = (GetFirstPageEntity.GetFirstPage.Banners) mList.get(position);
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the picture to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(banner.imageUrl, imageView, mOptions);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each banner field goes in as its own extra under a key LunBoXiangQing defines,
                // and the detail screen reads it back by the same key.
                Intent intent = new Intent(mContext, LunBoXiangQing.class);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_NAME, banner.name);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_URL, banner.descUrl);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_RU, banner.ru);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_SHAREURL, banner.shareUrl);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_CONTENT, banner.content);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_TITLE, banner.title);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_PERMISSION, banner.permission);
                intent.putExtra(LunBoXiangQing.KEY_WEBVIEW_NEEDUSER, banner.needUser);
                // The context is cast to Activity here, so the adapter has to be built with an
                // Activity context.
                UiUtils.startActivity((Activity) mContext, intent);
            }
        });
        // The page is added to the container before it is returned, and destroyItem removes the
        // same view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
