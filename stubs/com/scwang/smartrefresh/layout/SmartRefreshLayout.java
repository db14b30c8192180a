/*
 * Stand-in for SmartRefreshLayout: a vertical layout around one content view (from XML) with a
 * header above it. Pulling down while the content is at its top opens the header; letting go past
 * the header's height calls the OnRefreshListener and keeps the header open until finishRefresh().
 * There is no pull-up loading (every caller turns it off).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

	private final int touchSlop;
	private final int triggerHeight;
	private ClassicsHeader header;
	private OnRefreshListener listener;
	private boolean pulling;
	private boolean refreshing;
	private float downY;

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setRefreshHeader(new ClassicsHeader(getContext()));
	}

	@Override
	public void setRefreshHeader(ClassicsHeader header) {
		if (this.header != null) {
			removeView(this.header);
		}
		this.header = header;
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnableLoadmore(boolean enable) {
		// The stand-in has no pull-up loading, so there is nothing to switch.
	}

	@Override
	public void finishRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		header.showStage(ClassicsHeader.STAGE_PULL);
	}

	private boolean canPull() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return !refreshing && content != null && !content.canScrollVertically(-1);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/** Starts a pull once the finger has moved down past the touch slop over content at its top. */
	private boolean startPull(MotionEvent ev) {
		if (!pulling && ev.getY() - downY > touchSlop && canPull()) {
			pulling = true;
			downY = ev.getY();
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulling = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				return startPull(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return canPull();
			case MotionEvent.ACTION_MOVE:
				if (startPull(ev)) {
					int height = (int) Math.max(0, (ev.getY() - downY) / 2);
					setHeaderHeight(height);
					header.showStage(height >= triggerHeight ? ClassicsHeader.STAGE_RELEASE : ClassicsHeader.STAGE_PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					if (header.getLayoutParams().height >= triggerHeight) {
						refreshing = true;
						setHeaderHeight(triggerHeight);
						header.showStage(ClassicsHeader.STAGE_REFRESHING);
						if (listener != null) {
							listener.onRefresh(this);
						}
					} else {
						setHeaderHeight(0);
					}
				}
				return true;
			default:
				return true;
		}
	}
}
