/*
 * An EditText with only the code and layout-inflation constructors and no behaviour of its own.
 */
package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field of the category name. */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
