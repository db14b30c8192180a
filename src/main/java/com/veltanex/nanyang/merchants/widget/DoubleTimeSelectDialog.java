package com.veltanex.nanyang.merchants.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.DateUtils;

import java.util.Calendar;

/**
 * A dialog for a date range: the start and the end day are set on one date picker, each in turn
 * (tap the start or the end to set it); the confirm button hands both, yyyy-MM-dd, to the
 * OnDateSelectFinished listener. The days offered run from the earliest date to the latest one
 * (today when null); both days start at the chosen default (today when null).
 */
public class DoubleTimeSelectDialog extends Dialog implements View.OnClickListener {
	private final String earliestDate;
	private final String latestDate;
	private String startDate;
	private String endDate;
	private boolean editingStart = true;
	private TextView startText;
	private TextView endText;
	private DatePicker datePicker;
	private OnDateSelectFinished onDateSelectFinished;

	public interface OnDateSelectFinished {
		void onSelectFinished(String startTime, String endTime);
	}

	public DoubleTimeSelectDialog(Context context, String earliestDate, String latestDate, String defaultDate) {
		super(context);
		// Today's date is the fallback when latestDate or defaultDate is null.
		String today = DateUtils.getDate1(System.currentTimeMillis());
		this.earliestDate = earliestDate;
		this.latestDate = latestDate == null ? today : latestDate;
		this.startDate = defaultDate == null ? today : defaultDate;
		this.endDate = this.startDate;
	}

	public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
		this.onDateSelectFinished = onDateSelectFinished;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_double_time_select);
		setTitle(R.string.select_date_range);
		startText = (TextView) findViewById(R.id.double_time_start);
		endText = (TextView) findViewById(R.id.double_time_end);
		datePicker = (DatePicker) findViewById(R.id.double_time_picker);
		datePicker.setMinDate(DateUtils.getStringToDate(earliestDate));
		datePicker.setMaxDate(DateUtils.getStringToDate(latestDate));
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		findViewById(R.id.double_time_sure).setOnClickListener(this);
		showState();
	}

	/** Goes back to setting the start day, as when the dialog is first shown. */
	public void recoverButtonState() {
		editingStart = true;
		// Before onCreate there are no views. The flag alone is set, and onCreate shows it.
		if (datePicker != null) {
			showState();
		}
	}

	private void showState() {
		startText.setText(startDate);
		endText.setText(endDate);
		startText.setSelected(editingStart);
		endText.setSelected(!editingStart);
		Calendar c = Calendar.getInstance();
		// The picker shows whichever day is being set.
		c.setTimeInMillis(DateUtils.getStringToDate(editingStart ? startDate : endDate));
		// Each init replaces the listener. The listener checks editingStart on every change.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months count from 0, so March arrives as 2 and is written 03.
				String date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				if (editingStart) {
					startDate = date;
					startText.setText(date);
				} else {
					endDate = date;
					endText.setText(date);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.double_time_start) {
			editingStart = true;
			showState();
		} else if (v.getId() == R.id.double_time_end) {
			editingStart = false;
			showState();
		} else if (v.getId() == R.id.double_time_sure) {
			if (onDateSelectFinished != null) {
				// Sends the dates as last set. Days left untouched still hold the default, so both
				// may be equal.
				onDateSelectFinished.onSelectFinished(startDate, endDate);
			}
			dismiss();
		}
	}
}
