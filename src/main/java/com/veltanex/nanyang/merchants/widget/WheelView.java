package com.veltanex.nanyang.merchants.widget;

import android.content.Context;
import android.view.View;

/** The wheel that OnWheelChangedListener and OnWheelScrollListener report on. */
public class WheelView extends View {

	/**
	 * Built in code only: there is no constructor for XML.
	 */
	public WheelView(Context context) {
		super(context);
	}
}
