/*
 * Feeds an expandable list with two fixed groups: brands in group 0 and prizes in group 1, read
 * from a map under the keys "brands" and "prizes". Each child row shows up to three items side by
 * side, so a group with n items has n/3 rows, rounded up. getChildrenCount reads each list from
 * the map and caches it in itemBrands or itemPrizes. getChildView and getGroupView then read only
 * those cached fields, so they depend on getChildrenCount having run for the same group first.
 * Images load through the shared ImageLoader with one set of display options built in the
 * constructor.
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
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity.ProDetails.ProBrands;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity.ProDetails.ProPrizes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

public class ProDetailsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Raw map from the caller. Its "brands" and "prizes" entries are cast to typed lists when they
	 * are counted, so a value of another type fails with ClassCastException at that point.
	 */
	private Map mResult;
	/**
	 * Set only by getChildrenCount(0) and null until then; itemPrizes below is set the same way by
	 * counting any other group.
	 */
	List<ProDetailsEntity.ProDetails.ProBrands> itemBrands;
	List<ProDetailsEntity.ProDetails.ProPrizes> itemPrizes;
	private DisplayImageOptions imageOptions;

	public ProDetailsAdapter(Context context, Map businessResult) {
		mContext = context;
		mResult = businessResult;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These options are shared by every image in the rows. The launcher icon stands in while
		// loading, for an empty URI and on failure. RGB_565 and in-sample scaling keep bitmaps
		// small, and both the memory and disk caches are on.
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each row's views
		// start in their layout state.
		View view =  mInflater.inflate(R.layout.list_item_pro_details, parent, false);
		
		// The right and center cells each have a wrapper layout so the whole cell can be hidden.
		// The left cell has no wrapper and is always filled.
		LinearLayout right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
		LinearLayout center_layout = (LinearLayout) view.findViewById(R.id.center_layout);
		TextView left_details_subject = (TextView) view.findViewById(R.id.left_details_subject);
		ImageView left_details_icon = (ImageView) view.findViewById(R.id.left_details_icon);
		TextView center_details_subject = (TextView) view.findViewById(R.id.center_details_subject);
		ImageView center_details_icon = (ImageView) view.findViewById(R.id.center_details_icon);
		TextView right_details_subject = (TextView) view.findViewById(R.id.right_details_subject);
		ImageView right_details_icon = (ImageView) view.findViewById(R.id.right_details_icon);
		
		// Row k covers list indices 3k, 3k+1 and 3k+2. With 7 brands, row 2 holds only index 6, so
		// center and right stay null and their cells are hidden.
		if(groupPosition == 0) {
			// Index 3k always exists for a counted row, because the count rounds up and the last
			// row holds at least one item.
			ProBrands left = itemBrands.get(childPosition * 3);
			ProBrands center = null;
			if(childPosition * 3 + 1 < itemBrands.size()) {
				center = itemBrands.get(childPosition * 3 + 1);
			}
			
			ProBrands right = null;
			if(childPosition * 3 + 2 < itemBrands.size()) {
				right = itemBrands.get(childPosition * 3 + 2);
			}
			
			// INVISIBLE keeps the empty cell's space, so the filled cells of a partial last row
			// keep their positions instead of spreading out.
			if(right == null) {
				right_layout.setVisibility(View.INVISIBLE);
			} else {
				right_details_subject.setText(right.brandName);
				ImageLoader.getInstance().displayImage(right.brandPic, right_details_icon, imageOptions);
				right_layout.setVisibility(View.VISIBLE);
			}
			
			if(center == null) {
				center_layout.setVisibility(View.INVISIBLE);
			} else {
				center_details_subject.setText(center.brandName);
				ImageLoader.getInstance().displayImage(center.brandPic, center_details_icon, imageOptions);
				center_layout.setVisibility(View.VISIBLE);
			}
			
			left_details_subject.setText(left.brandName);
			ImageLoader.getInstance().displayImage(left.brandPic, left_details_icon, imageOptions);
		}else {
			// Any group other than 0 is treated as prizes, with prizeInfo as the text and prizePic
			// as the image.
			ProPrizes left = itemPrizes.get(childPosition * 3);
			ProPrizes center = null;
			if(childPosition * 3 + 1 < itemPrizes.size()) {
				center = itemPrizes.get(childPosition * 3 + 1);
			}
			
			ProPrizes right = null;
			if(childPosition * 3 + 2 < itemPrizes.size()) {
				right = itemPrizes.get(childPosition * 3 + 2);
			}
			
			if(right == null) {
				right_layout.setVisibility(View.INVISIBLE);
			} else {
				right_details_subject.setText(right.prizeInfo);
				ImageLoader.getInstance().displayImage(right.prizePic, right_details_icon, imageOptions);
				right_layout.setVisibility(View.VISIBLE);
			}
			
			if(center == null) {
				center_layout.setVisibility(View.INVISIBLE);
			} else {
				center_details_subject.setText(center.prizeInfo);
				ImageLoader.getInstance().displayImage(center.prizePic, center_details_icon, imageOptions);
				center_layout.setVisibility(View.VISIBLE);
			}
			
			left_details_subject.setText(left.prizeInfo);
			ImageLoader.getInstance().displayImage(left.prizePic, left_details_icon, imageOptions);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(groupPosition == 0) {
			// The list is read from the map again on each call, so a change to the map's entry
			// shows up at the next count.
			itemBrands = (List<ProBrands>) mResult.get("brands");
			if(itemBrands == null) {
				count = 0;
			}else {
				// Rounds up to whole rows of three: 6 items give 2 rows, 7 items give 3 rows, and
				// 0 items give 0 rows.
				count = itemBrands.size() % 3 == 0 ? itemBrands.size() / 3 : itemBrands.size() / 3 + 1;
			}
		}else {
			itemPrizes = (List<ProPrizes>) mResult.get("prizes");
			if(itemPrizes == null) {
				count = 0;
			}else {
				count = itemPrizes.size()  % 3 == 0 ? itemPrizes.size() / 3 : itemPrizes.size() / 3 + 1;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Both groups always exist. An empty group still gets a header view, which is hidden, and
		// no rows.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.view_textview, parent, false);
		view.setBackgroundResource(R.drawable.details_biao_bg);
		// Padding is set after the background because setBackgroundResource can replace the view's
		// padding with the drawable's own.
		view.setPadding(20, 10, 10, 10);
		TextView viewById = (TextView) view.findViewById(R.id.tv_post_details_title);
		// Group 0's header is shown or hidden by whether brands exist, and group 1's by whether
		// prizes exist. Each header is hidden with GONE when its list is null or empty.
		if(groupPosition == 0)
		{
			if(itemBrands != null && itemBrands.size() > 0)
			{
				viewById.setText(mContext.getString(R.string.pro_details_activity_smoking));
			}
			else
			{
				viewById.setVisibility(View.GONE);
			}
		}
		else
		{
			if(itemPrizes != null && itemPrizes.size() > 0)
			{
				viewById.setText(mContext.getString(R.string.pro_details_giving_gift));
			}
			else
			{
				viewById.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are display-only and do not act as selectable list items.
		return false;
	}

}
