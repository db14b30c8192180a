/*
 * Stand-in for the lvfq picker library's OptionsPickerView: a dialog with two wheels (Android's
 * NumberPicker), the second showing the sub-options of the first one's choice when linked.
 * "确定" hands the chosen positions to the caller's OnOptionsSelectListener (the third is 0: there
 * is no third wheel).
 */
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context context;
	private ArrayList<String> options1Items;
	private ArrayList<ArrayList<String>> options2Items;
	private boolean linkage;
	private OnOptionsSelectListener listener;
	private float textSize;
	private int option1;
	private int option2;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.linkage = linkage;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	/** In sp. */
	public void setTextSize(float size) {
		textSize = size;
	}

	public void setSelectOptions(int option1, int option2) {
		this.option1 = option1;
		this.option2 = option2;
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		final NumberPicker first = wheel(wheels, options1Items, option1);
		final NumberPicker second = wheel(wheels, options2Items.get(first.getValue()), option2);
		if (linkage) {
			first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(second, options2Items.get(newVal), 0);
				}
			});
		}
		// As with the time picker, this stub puts the wheels in a platform AlertDialog. The
		// library shows its own bottom panel with cancel and confirm buttons.
		new AlertDialog.Builder(context)
				.setView(wheels)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onOptionsSelect(first.getValue(), second.getValue(), 0);
						}
					}
				})
				.show();
	}

	private NumberPicker wheel(LinearLayout parent, ArrayList<String> items, int selected) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		// NumberPicker.setTextSize exists only from API 29, so below that this stub keeps the
		// platform's text size and ignores setTextSize. The library draws its own wheels at the
		// set size on every version.
		if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
			picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
					context.getResources().getDisplayMetrics()));
		}
		fill(picker, items, selected);
		parent.addView(picker);
		return picker;
	}

	/** Shows the items on the wheel (one blank entry for an empty list) and selects one. */
	private void fill(NumberPicker picker, ArrayList<String> items, int selected) {
		String[] shown = items.isEmpty() ? new String[] {""} : items.toArray(new String[0]);
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(shown.length - 1);
		picker.setDisplayedValues(shown);
		picker.setValue(Math.max(0, Math.min(shown.length - 1, selected)));
		picker.setWrapSelectorWheel(false);
	}
}
