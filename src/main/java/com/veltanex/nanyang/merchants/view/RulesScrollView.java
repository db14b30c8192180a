package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Scroll view of the reward rules page: touches that fall on the given list are left to the list,
 * so the list scrolls inside the page.
 */
public class RulesScrollView extends ScrollView {
	private ListView listView;

	public RulesScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listView != null) {
			Rect rect = new Rect();
			// Raw screen coordinates are compared with the list's on-screen rectangle. The check
			// is false when no part of the list is visible.
			if (listView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY()))
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
