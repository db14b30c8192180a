package com.veltanex.nanyang.merchants.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A 24-hour time picker in a dialog. The context that opens it implements
 * TimePickerDialogInterface and hears which button was pressed; the chosen time is then read with
 * getHour() and getMinute().
 */
public class TimePickerDialog {

	public interface TimePickerDialogInterface {
		void positiveListener();

		void negativeListener();
	}

	private final Context mContext;
	/**
	 * mHour and mMinute stay 0 until the positive button is pressed. Cancel keeps the last
	 * confirmed time.
	 */
	private int mHour;
	private int mMinute;

	public TimePickerDialog(Context context) {
		mContext = context;
	}

	/**
	 * Opens the picker at hour:minute, or at the current time when either is negative.
	 */
	public void showTimePickerDialog(int hour, int minute) {
		// If either value is negative, both are taken from the clock.
		if (hour < 0 || minute < 0) {
			Calendar now = Calendar.getInstance();
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
		}
		final TimePicker picker = new TimePicker(mContext);
		picker.setIs24HourView(true);
		// TimePicker.setHour and setMinute need API level 23.
		picker.setHour(hour);
		picker.setMinute(minute);
		new AlertDialog.Builder(mContext)
				.setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHour = picker.getHour();
						mMinute = picker.getMinute();
						// Only a context that implements the interface hears the buttons. Any
						// other context gets no call.
						if (mContext instanceof TimePickerDialogInterface) {
							((TimePickerDialogInterface) mContext).positiveListener();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mContext instanceof TimePickerDialogInterface) {
							((TimePickerDialogInterface) mContext).negativeListener();
						}
					}
				})
				.show();
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}
}
