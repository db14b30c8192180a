/*
 * Draws a small red round dot as a TextView sized 8dp square with FrameLayout layout params.
 * setTargetView places it over another view, either inside that view's FrameLayout parent or
 * inside a new FrameLayout wrapped around the view. Use setBadgeGravity to position the dot within
 * that frame and setTextVisible to show or hide it.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件上的小红点
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// Converts 8dp to pixels, for example 16 pixels at density 2.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		setBackgroundDrawable(dot);
		// FrameLayout params are set here because setBadgeGravity casts the current params to
		// FrameLayout.LayoutParams.
		setLayoutParams(new FrameLayout.LayoutParams(size, size));
	}

	/**
	 * 角标在目标上的位置，如Gravity.TOP | Gravity.RIGHT
	 */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setTextVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 把角标放到target上：target在FrameLayout里时直接加入，否则用一个FrameLayout包住target
	 */
	public void setTargetView(View target) {
		// A view can have only one parent, so the badge is taken out of any earlier host before
		// being moved to a new target.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewParent parent = target.getParent();
		// If the target's parent is already a FrameLayout, the badge is added to it directly and
		// lies over the target.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The wrapper takes over the target's index and layout params, so the target's
			// siblings keep their places. The target then fills the wrapper and the badge sits on
			// top. When the target has no ViewGroup parent, nothing is added.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			group.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			group.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}
}
