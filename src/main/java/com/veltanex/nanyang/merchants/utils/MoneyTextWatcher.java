package com.veltanex.nanyang.merchants.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a money field in money form while it is typed: at most two digits after the point, a
 * leading point becomes "0.", and a leading zero is dropped before another digit ("05" gives "5").
 */
public class MoneyTextWatcher implements TextWatcher {
	private final EditText editText;

	public MoneyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		// A typed leading point becomes "0.". The insert runs this watcher again.
		if (dot == 0) {
			s.insert(0, "0");
		} else if (dot > 0 && text.length() - dot > 3) {
			s.delete(dot + 3, text.length());
		} else if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
			s.delete(0, 1);
		}
	}
}
