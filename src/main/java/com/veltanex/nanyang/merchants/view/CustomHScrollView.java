package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The sideways-sliding row of the category list, which slides open to show its edit and delete buttons. */
public class CustomHScrollView extends HorizontalScrollView {

	public CustomHScrollView(Context context) {
		super(context);
	}

	/**
	 * Layouts inflate the view through this two-argument constructor.
	 */
	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
