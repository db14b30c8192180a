package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * 会话列表: the shop's chat sessions with its customers. The chat service (Easemob) is a stand-in
 * here with no sessions, so the page says there are none.
 */
public class SesstionsFragment extends BaseFragment {

	/**
	 * Always shows the fixed "no sessions" text; nothing is loaded or refreshed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shares the plain text page layout with UseFragment; only the string differs.
		View view = inflater.inflate(R.layout.fragment_text_page, container, false);
		((TextView) view.findViewById(R.id.text_content)).setText(R.string.list_no_sesstion);
		return view;
	}
}
