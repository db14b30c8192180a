/*
 * Lists prizes taken from the map's "prizes" entry in a single-group expandable list, with three
 * prizes per row, each cell showing prizeName and the pic image. getChildrenCount loads the list
 * and caches it in itemPrizes. getChildView and getGroupView read that cache, so a count must come
 * before them. The one header shows a recommendation title only when the list has items and is
 * hidden otherwise.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity2;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity2.ProDetails.ProPrizes2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

public class ProDetailsAdapter2 extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private Map mResult;
	/**
	 * Set only by getChildrenCount; null before the first count.
	 */
	List<ProDetailsEntity2.ProDetails.ProPrizes2> itemPrizes;
	private DisplayImageOptions imageOptions;

	public ProDetailsAdapter2(Context context, Map businessResult) {
		mContext = context;
		mResult = businessResult;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The launcher icon stands in while loading, for an empty URI and on failure. RGB_565 and
		// in-sample scaling reduce bitmap memory, and results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.build();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no earlier state
		// carries over.
		View view =  mInflater.inflate(R.layout.list_item_pro_details, parent, false);
		
		LinearLayout right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
		LinearLayout center_layout = (LinearLayout) view.findViewById(R.id.center_layout);
		TextView left_details_subject = (TextView) view.findViewById(R.id.left_details_subject);
		ImageView left_details_icon = (ImageView) view.findViewById(R.id.left_details_icon);
		TextView center_details_subject = (TextView) view.findViewById(R.id.center_details_subject);
		ImageView center_details_icon = (ImageView) view.findViewById(R.id.center_details_icon);
		TextView right_details_subject = (TextView) view.findViewById(R.id.right_details_subject);
		ImageView right_details_icon = (ImageView) view.findViewById(R.id.right_details_icon);

		// 设置左中右三个控件的显示
		ProPrizes2 left = itemPrizes.get(childPosition * 3);
		// Row k covers indices 3k, 3k+1 and 3k+2. The left index always exists because the row
		// count rounds up. With 5 prizes, row 1 gets indices 3 and 4, so the center cell is filled
		// and the right cell stays null.
		ProPrizes2 center = null;
		if(childPosition * 3 + 1 < itemPrizes.size()) {
			center = itemPrizes.get(childPosition * 3 + 1);
		}
		
		ProPrizes2 right = null;
		if(childPosition * 3 + 2 < itemPrizes.size()) {
			right = itemPrizes.get(childPosition * 3 + 2);
		}
		
		// INVISIBLE rather than GONE keeps the cell's space, so the cells that are shown keep
		// their column positions.
		if(right == null) {
			right_layout.setVisibility(View.INVISIBLE);
		} else {
			right_details_subject.setText(right.prizeName);
			ImageLoader.getInstance().displayImage(right.pic, right_details_icon, imageOptions);
			right_layout.setVisibility(View.VISIBLE);
		}
		
		if(center == null) {
			center_layout.setVisibility(View.INVISIBLE);
		} else {
			center_details_subject.setText(center.prizeName);
			ImageLoader.getInstance().displayImage(center.pic, center_details_icon, imageOptions);
			center_layout.setVisibility(View.VISIBLE);
		}
		
		// The left cell is filled last and is never hidden.
		left_details_subject.setText(left.prizeName);
		ImageLoader.getInstance().displayImage(left.pic, left_details_icon, imageOptions);
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// groupPosition is not checked because there is only one group. The list is read from the
		// map again on each call.
		itemPrizes = (List<ProPrizes2>) mResult.get("prizes");
		if(itemPrizes == null) {
			count = 0;
		}else {
			// Rounds up to rows of three: 4 prizes give 4/3 + 1 = 2 rows, and 3 prizes give 1 row.
			count = itemPrizes.size()  % 3 == 0 ? itemPrizes.size() / 3 : itemPrizes.size() / 3 + 1;
		}
		
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// The single group always exists, even with no prizes; its header is then hidden.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.view_textview, parent, false);
		TextView viewById = (TextView) view.findViewById(R.id.tv_post_details_title);
		view.setBackgroundResource(R.drawable.details_biao_bg);
		// Padding comes after the background because setting a background drawable can override
		// the view's padding.
		view.setPadding(10, 10, 10, 10);

		// 有奖品时才显示推荐标题
		if(itemPrizes != null && itemPrizes.size() > 0) {
			viewById.setText(mContext.getString(R.string.pro_details_recommends_gift));
		}
		else {
			viewById.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows only display prizes and are not selectable list items.
		return false;
	}

}
