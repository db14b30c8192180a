package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Base of the spinner adapters (NormalSpinerAdapter): one text row per item.
 */
public abstract class OrderTypeAdapter<T> extends ArrayAdapter<T> {

	public OrderTypeAdapter(Context context) {
		// Each row uses the platform's simple_spinner_item; subclasses supply the items.
		super(context, android.R.layout.simple_spinner_item);
	}
}
