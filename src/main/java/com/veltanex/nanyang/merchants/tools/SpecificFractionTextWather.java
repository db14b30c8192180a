package com.veltanex.nanyang.merchants.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps at most the given number of digits after the decimal point of a number field. */
public class SpecificFractionTextWather implements TextWatcher {
	private final EditText editText;
	private final int digits;

	public SpecificFractionTextWather(EditText editText, int digits) {
		this.editText = editText;
		this.digits = digits;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		// Cuts the extra digits: with digits 2, "3.14159" becomes "3.14". The delete runs this
		// watcher again, which then finds nothing to cut.
		if (dot >= 0 && s.length() - dot - 1 > digits) {
			s.delete(dot + 1 + digits, s.length());
		}
	}
}
