package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltanex.nanyang.merchants.tools.MyListView;

/**
 * A list inside a scrolling page, as tall as all its rows: the same view as tools.MyListView,
 * under the name the order detail and the charts' layouts use.
 */
public class ListViewForScrollView extends MyListView {

	/**
	 * This is the constructor that inflation from XML uses.
	 */
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
