package com.veltanex.nanyang.merchants.tools;

import com.veltanex.nanyang.merchants.adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Weeks run Monday to Sunday; week 1 of a year is the week of its first Monday, as in the week
 * picker (DateUtils.alertBottomWeeksWheelOption), and a week belongs to the year of its Monday.
 */
public class WeekUtil {

	/** The Monday of the week of date. */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar c = day(date);
		// Steps back to Monday. A Sunday goes back six days because Sunday ends the week.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTime();
	}

	/** The Sunday of the week of date. */
	public static Date getLastDayOfWeek(Date date) {
		Calendar c = day(getFirstDayOfWeek(date));
		c.add(Calendar.DAY_OF_MONTH, 6);
		return c.getTime();
	}

	/** The number of the week of date in the year of its Monday. */
	public static int getWeekOfYear(Date date) {
		Calendar monday = day(getFirstDayOfWeek(date));
		// Counts from the first Monday of the Monday's year, so days before a year's first Monday
		// fall in the last week of the previous year.
		Calendar first = firstMonday(monday.get(Calendar.YEAR));
		// A daylight-saving hour can cut the day count by one. Rounding to whole weeks absorbs it:
		// 13 days still gives week 3.
		long days = (monday.getTimeInMillis() - first.getTimeInMillis()) / (24L * 3600 * 1000);
		return (int) (Math.round(days / 7.0) + 1);
	}

	/** Every week of the years fromYear to toYear. */
	public static ArrayList<WeekAdapter> getWeekList(int fromYear, int toYear) {
		ArrayList<WeekAdapter> weeks = new ArrayList<WeekAdapter>();
		// If fromYear is greater than toYear, the list is empty.
		for (int year = fromYear; year <= toYear; year++) {
			Calendar c = firstMonday(year);
			int n = 1;
			// A week is included while its Monday is in the year, so the last one may end in
			// January of the next year.
			while (c.get(Calendar.YEAR) == year) {
				String first = DateUtils.getDate1(c.getTimeInMillis());
				c.add(Calendar.DAY_OF_MONTH, 6);
				weeks.add(new WeekAdapter("第" + n + "周", first, DateUtils.getDate1(c.getTimeInMillis())));
				c.add(Calendar.DAY_OF_MONTH, 1);
				n++;
			}
		}
		return weeks;
	}

	private static Calendar firstMonday(int year) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day, so the Monday starts at midnight like the dates from
		// day().
		c.clear();
		c.set(year, Calendar.JANUARY, 1);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	/**
	 * Midnight in the default time zone, so any two times on the same day give equal calendars.
	 */
	private static Calendar day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
