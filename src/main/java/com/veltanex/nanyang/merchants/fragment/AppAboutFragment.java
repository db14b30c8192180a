/*
 * Shows one text page built from the app_about_text format string, filled with the app name and
 * the current version that SystemInfo reports for the host activity.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.SystemInfo;

/**
 * 关于: the app's name and version (opened from the settings).
 */
public class AppAboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same text-page layout is shared with the help and disclaimer pages.
		View view = inflater.inflate(R.layout.fragment_text_page, container, false);
		((TextView) view.findViewById(R.id.text_content)).setText(
				getString(R.string.app_about_text, getString(R.string.app_name), SystemInfo.currentVersion(getActivity())));
		return view;
	}
}
