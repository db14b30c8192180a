package com.veltanex.nanyang.merchants.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One week of a year, as the week pickers show it: its label ("第N周") and its first (Monday) and
 * last (Sunday) day, yyyy-MM-dd. Parcelable, so a list of weeks can go through a Bundle.
 */
public class WeekAdapter implements Parcelable {
	public String name;
	public String firstDay;
	public String lastDay;

	public WeekAdapter(String name, String firstDay, String lastDay) {
		this.name = name;
		this.firstDay = firstDay;
		this.lastDay = lastDay;
	}

	/**
	 * Fields are read in the order writeToParcel writes them: name, firstDay, lastDay. Changing
	 * one order without the other swaps values.
	 */
	protected WeekAdapter(Parcel in) {
		name = in.readString();
		firstDay = in.readString();
		lastDay = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(firstDay);
		dest.writeString(lastDay);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	public static final Creator<WeekAdapter> CREATOR = new Creator<WeekAdapter>() {
		@Override
		public WeekAdapter createFromParcel(Parcel in) {
			return new WeekAdapter(in);
		}

		@Override
		public WeekAdapter[] newArray(int size) {
			return new WeekAdapter[size];
		}
	};
}
