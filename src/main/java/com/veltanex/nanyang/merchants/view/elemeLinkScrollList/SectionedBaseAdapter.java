package com.veltanex.nanyang.merchants.view.elemeLinkScrollList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections: each section is a header row followed by its item rows. The flat
 * position of section s's header is the sum of (count + 1) of the sections before it.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// The +1 counts the section's header row.
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** {section, position in section}; the position is -1 for the section's header. */
	private int[] locate(int flat) {
		for (int s = 0; s < getSectionCount(); s++) {
			int rows = getCountForSection(s) + 1;
			if (flat < rows) {
				// Example: with counts {2, 3}, flat 3 is section 1's header {1, -1} and flat 4 is
				// {1, 0}.
				return new int[]{s, flat - 1};
			}
			flat -= rows;
		}
		// Reached past the last row, and for every position when there are no sections.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
	}

	@Override
	public int getViewTypeCount() {
		// Header views and item views are recycled separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return getSectionHeaderView(at[0], convertView, parent);
		}
		return getItemView(at[0], at[1], convertView, parent);
	}
}
