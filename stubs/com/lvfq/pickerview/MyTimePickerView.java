/*
 * Stand-in for the lvfq picker library's MyTimePickerView: a dialog with wheels (Android's
 * NumberPicker) for the year, month and day that the Type asks for. "确定" hands the chosen date
 * to the caller's OnTimeSelectListener. The text given to the constructor is shown above the wheels.
 */
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class MyTimePickerView {

	public enum Type {
		YEAR_MONTH_DAY, YEAR_MONTH, YEAR
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Context context;
	private final Type type;
	private final String label;
	private OnTimeSelectListener listener;
	private boolean cyclic = true;
	private int startYear = 1900;
	private int endYear = 2100;
	private String title;
	private final Calendar time = Calendar.getInstance();

	public MyTimePickerView(Context context, Type type, String label) {
		this.context = context;
		this.type = type;
		this.label = label;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** The years the year wheel offers, both ends included. */
	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The date the wheels start at. */
	public void setTime(Date date) {
		time.setTime(date);
	}

	/**
	 * This stub shows a platform AlertDialog with 取消 and 确定 buttons and NumberPicker wheels. The
	 * picker library instead slides its own wheel panel in from the bottom of the screen, with its
	 * own cancel and confirm buttons.
	 */
	public void show() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(label)) {
			TextView caption = new TextView(context);
			caption.setGravity(Gravity.CENTER);
			caption.setText(label);
			root.addView(caption);
		}
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		root.addView(wheels);

		final NumberPicker year = wheel(wheels, startYear, endYear, time.get(Calendar.YEAR));
		final NumberPicker month = type == Type.YEAR ? null : wheel(wheels, 1, 12, time.get(Calendar.MONTH) + 1);
		final NumberPicker day = type != Type.YEAR_MONTH_DAY ? null
				: wheel(wheels, 1, daysIn(year.getValue(), month.getValue()), time.get(Calendar.DAY_OF_MONTH));
		if (day != null) {
			NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					day.setMaxValue(daysIn(year.getValue(), month.getValue()));
					day.setWrapSelectorWheel(cyclic);
				}
			};
			year.setOnValueChangedListener(fitDays);
			month.setOnValueChangedListener(fitDays);
		}

		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(root)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						chosen.clear();
						chosen.set(year.getValue(), month == null ? 0 : month.getValue() - 1, day == null ? 1 : day.getValue());
						if (listener != null) {
							listener.onTimeSelect(chosen.getTime());
						}
					}
				})
				.show();
	}

	private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setWrapSelectorWheel(cyclic);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker);
		return picker;
	}

	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
