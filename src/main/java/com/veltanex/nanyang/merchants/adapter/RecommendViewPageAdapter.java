/*
 * Creates one centre-cropped ImageView per recommended item for a ViewPager and loads the item's
 * pic URL through the shared ImageLoader. The view itself is the page key, which isViewFromObject
 * checks by identity and destroyItem removes.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.network.response.Recommends;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages of the recommendations screen: one picture per recommended activity.
 */
public class RecommendViewPageAdapter<T extends Recommends> extends PagerAdapter {
	private Context mContext;
	private List<T> list;

	public RecommendViewPageAdapter(Context context, List<T> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// CENTER_CROP fills the page, keeps the aspect ratio and cuts off what overflows.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// No options are passed, so the loader's default options apply.
		ImageLoader.getInstance().displayImage(list.get(position).pic, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
