/*
 * Touches are read only at release: onTouchEvent turns a drag or tap into a row step, and select
 * clamps it and notifies. setData starts again at the first text, and setSelected moves without
 * notifying.
 */
package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column wheel of texts: the selected text in the middle, its neighbours above and below.
 * Dragging moves the selection by whole rows and tapping a neighbour selects it; each new selection
 * made by the user goes to the onSelectListener.
 */
public class PickerScrollView extends View {
	/**
	 * onDraw paints SHOWN / 2 = 2 rows on each side of the selected one.
	 */
	private static final int SHOWN = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float downY;
	private onSelectListener listener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerScrollView(Context context) {
		super(context);
		init();
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> data) {
		this.data = data;
		selected = 0;
		invalidate();
	}

	/** Shows the text at position as selected, without telling the listener. */
	public void setSelected(int position) {
		if (position >= 0 && position < data.size()) {
			selected = position;
			invalidate();
		}
	}

	private float rowHeight() {
		// Math.max keeps rows above zero before layout, so onTouchEvent never divides by zero.
		return Math.max(1, getHeight()) / (float) SHOWN;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float row = rowHeight();
		for (int i = -SHOWN / 2; i <= SHOWN / 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent (ascent is negative) centres the text on row
			// i's middle.
			float y = getHeight() / 2f + i * row - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float moved = event.getY() - downY;
				// A move over half a row is a drag, stepped against its direction: height 500
				// gives rows of 100, and a drag of -230 gives -round(-2.3) = 2. Otherwise it is a
				// tap, stepped by its distance from the middle: y = 380 gives round(1.3) = 1.
				int step = Math.abs(moved) > rowHeight() / 2
						? -Math.round(moved / rowHeight())
						: Math.round((event.getY() - getHeight() / 2f) / rowHeight());
				select(selected + step);
				return true;
			default:
				return true;
		}
	}

	private void select(int position) {
		// With no data the listener is not called; otherwise it hears the text even when the
		// clamped index is unchanged.
		if (data.isEmpty()) {
			return;
		}
		selected = Math.max(0, Math.min(data.size() - 1, position));
		invalidate();
		if (listener != null) {
			listener.onSelect(data.get(selected));
		}
	}
}
