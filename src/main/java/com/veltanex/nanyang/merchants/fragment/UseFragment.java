/*
 * Inflates the shared one-text page layout and fills its text view with the usage-instructions
 * string.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * 使用说明: how to use the app (opened from the settings).
 */
public class UseFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attach is needed because the fragment manager adds the returned view
		// to the container itself; attaching here too would add it twice.
		View view = inflater.inflate(R.layout.fragment_text_page, container, false);
		((TextView) view.findViewById(R.id.text_content)).setText(R.string.use_text);
		return view;
	}
}
