/*
 * Draws a pie from a list of PieData. Each value is parsed to a non-negative number, and the
 * slices are scaled by the sum so they always fill the circle. They are drawn clockwise from
 * twelve o'clock inside the largest square centred in the padded area. SetPie swaps the list and
 * requests a redraw.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltanex.nanyang.merchants.network.response.PieData;

import java.util.ArrayList;

/**
 * A pie chart: one slice per PieData, in its PieColor, sized by its share PieValue (a percentage
 * number such as "40").
 */
public class PieView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ArrayList<PieData> pies = new ArrayList<PieData>();

	public PieView(Context context) {
		super(context);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetPie(ArrayList<PieData> pies) {
		this.pies = pies;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieData pie : pies) {
			total += share(pie);
		}
		// Nothing is drawn when every value is zero or unreadable, and this also avoids dividing
		// by zero below.
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		float start = -90;
		for (PieData pie : pies) {
			// Values need not add up to 100: values 30 and 10 give sweeps of 270 and 90 degrees.
			float sweep = share(pie) * 360 / total;
			paint.setColor(pie.PieColor);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}

	/**
	 * A null or non-numeric value counts as 0, and a negative value is raised to 0.
	 */
	private static float share(PieData pie) {
		try {
			return Math.max(0, Float.parseFloat(pie.PieValue));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
