/*
 * Shows each element of a raw list as one line of text, using String.valueOf, and reuses recycled
 * rows.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of a drop-down list (popwindow_list): each item of the list shown as its text.
 */
public class MyAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList list;

	public MyAdapter(Context context, ArrayList list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast below relies on.
			// Passing parent with false sizes the row for the list without attaching it.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(list.get(position)));
		return convertView;
	}
}
