/*
 * Formats millisecond timestamps into the app's date strings through one format helper, and parses
 * such strings back. Parsers return null or 0 on failure, except getLong1, which throws. It also
 * builds bottom dialogs of NumberPicker wheels: wheels makes the row, wheel adds each clamped
 * wheel, and showBottom shows the dialog with a dismiss hook. Each dialog reports through one of
 * the callback interfaces. The time picker refits its day range when the year or month changes,
 * and the week picker rebuilds its week labels through setWeeks on each year change.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lvfq.pickerview.MyTimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：时间戳（毫秒）与日期字符串的转换，以及日期、周和列表的选择框
 */
public final class DateUtils {

	/**
	 * The yyyy-MM-dd pattern is shared by getDate1, getDateTime2, the parsers and the time
	 * picker's first attempt at reading its initial value.
	 */
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * 时间选择框的回调，date按调用者给的pattern格式化
	 */
	public interface TimerPickerCallBack {
		/**
		 * onTimeSelect comes only from the confirm button. onPickerDismiss runs on every close,
		 * including right after a confirm.
		 */
		void onTimeSelect(String date);

		void onPickerDismiss();
	}

	/**
	 * 时间选择框里"今天/本月/今年"按钮的回调，按调用者给的position分发（ch出货、kc库存、sj烟品数据）
	 */
	public interface OnCurrentTimeListener {
		/**
		 * One tap on the neutral button runs exactly one of these, chosen by the position string.
		 * A position outside the six known ones runs none.
		 */
		void onChToday();

		void onChMonth();

		void onKcToday();

		void onKcMonth();

		void onSjMonth();

		void onSjYear();
	}

	public interface OnWheelViewClick {
		/**
		 * view is the wheel itself and position is the picked index into the list the dialog was
		 * built from. onPopDismiss runs on every close.
		 */
		void onClick(View view, int position);

		void onPopDismiss();
	}

	/**
	 * 周选择框的回调，msg为"第N周 yyyy-MM-dd~yyyy-MM-dd"
	 */
	public interface OnWheekItemClick {
		void onItemClick(View view, String msg);

		/**
		 * Receives the position string given to alertBottomWeeksWheelOption, unchanged, so the
		 * caller works out the current week itself.
		 */
		void onThisWeekClick(String position);

		void onPickerDismiss();
	}

	public static String dateToString(Date date, String pattern) {
		// A new Locale.CHINA formatter is built on every call, so no formatter object is shared
		// between calls.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static String format(long time, String pattern) {
		return dateToString(new Date(time), pattern);
	}

	/**
	 * 按pattern解析，失败返回null；字符串后面多出的文字（如"今天"）不影响
	 */
	private static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			// The error is printed and turned into null. Callers map null to 0, or try another
			// pattern.
			e.printStackTrace();
			return null;
		}
	}

	/** yyyy-MM-dd */
	public static String getDate1(long time) {
		return format(time, DAY);
	}

	/** yyyy-MM */
	public static String getDateMonth(long time) {
		return format(time, "yyyy-MM");
	}

	/** yyyy */
	public static String getDateYear(long time) {
		return format(time, "yyyy");
	}

	public static String getDateTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateTime1(long time) {
		return format(time, "yyyy.MM.dd");
	}

	/** yyyy-MM-dd, also the end of a date range */
	public static String getDateTime2(long time) {
		return format(time, DAY);
	}

	public static String getDateTime3(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getDateTime4(long time) {
		return format(time, "MM-dd HH:mm");
	}

	public static String getMonthDay(long time) {
		return format(time, "MM-dd");
	}

	public static String getDatePrizeRecord(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getDateToString(long time) {
		return format(time, "yyyy年MM月dd日");
	}

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、N天前，再早的显示日期
	 */
	public static String formatDynamicDate(Context context, long time) {
		long diff = System.currentTimeMillis() - time;
		// A negative difference, which means a time in the future, also falls in this first branch
		// and shows 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division rounds down: 59 minutes 59 seconds gives 59分钟前, and 90 minutes
			// falls to the next branch as 1小时前.
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 3 * 24 * 60 * 60 * 1000L) {
			// Only 1天前 and 2天前 can appear here. From three full days on, the plain yyyy-MM-dd date
			// is returned.
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return getDate1(time);
	}

	/**
	 * yyyy-MM-dd转成毫秒，解析不了返回0
	 */
	public static long getStringToDate(String date) {
		Date d = parse(date, DAY);
		// Failure maps to 0 here rather than throwing, unlike getLong1.
		return d == null ? 0 : d.getTime();
	}

	/**
	 * yyyy转成毫秒，解析不了返回0
	 */
	public static long getStringToDate1(String year) {
		// Parsing only a year yields midnight on January 1 of that year in the default time zone.
		Date d = parse(year, "yyyy");
		return d == null ? 0 : d.getTime();
	}

	public static Date getStringToDateTime(String date) {
		return parse(date, DAY);
	}

	/**
	 * 按pattern截断后的日期，如"yyyy-MM-dd"为当天零点
	 */
	public static Date longToDate(long time, String pattern) {
		// The time is formatted and parsed back, which drops every field the pattern leaves out:
		// with yyyy-MM it gives midnight on the first of the month.
		return parse(format(time, pattern), pattern);
	}

	/** 所在月第一天，yyyy-MM-dd */
	public static String getfirstDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Only the day field changes. The time of day is kept, but the yyyy-MM-dd output drops it
		// again.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getDate1(c.getTimeInMillis());
	}

	public static String getfirstDate(Date date) {
		return getfirstDate(date.getTime());
	}

	/** 所在月最后一天，yyyy-MM-dd */
	public static String getLastDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// getActualMaximum follows the month and leap years, giving 28, 29, 30 or 31.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getDate1(c.getTimeInMillis());
	}

	/** 第二天，yyyy-MM-dd */
	public static String getNextDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.add carries over into the next month or year, so the last day of December gives
		// January 1 of the next year.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return getDate1(c.getTimeInMillis());
	}

	/** 所在年第一天，yyyy-MM-dd */
	public static String getCurrentYearStartTime(long time) {
		// The first and last days of a year are fixed, so only the year is formatted and the rest
		// is appended as text.
		return getDateYear(time) + "-01-01";
	}

	/** 所在年最后一天，yyyy-MM-dd */
	public static String getCurrentYearEndTime(long time) {
		return getDateYear(time) + "-12-31";
	}

	public static String getCurrentYear() {
		return getDateYear(System.currentTimeMillis());
	}

	/**
	 * date（yyyy-MM-dd开头）是不是今天
	 */
	public static boolean IsToday(String date) {
		// The check is by prefix, so a full yyyy-MM-dd HH:mm:ss string from today also counts. A
		// null date gives false.
		return date != null && date.startsWith(getDate1(System.currentTimeMillis()));
	}

	/**
	 * yyyy-MM-dd转成毫秒
	 */
	public static long getLong1(String date) throws ParseException {
		// Unlike getStringToDate, a string that cannot be parsed throws ParseException to the
		// caller.
		return new SimpleDateFormat(DAY, Locale.CHINA).parse(date).getTime();
	}

	/**
	 * time加上days天，yyyy-MM-dd
	 */
	public static String addDate(long time, String days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// days is trimmed before parsing, so " 3 " and "-1" both work. A non-numeric string throws
		// NumberFormatException.
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days.trim()));
		return getDate1(c.getTimeInMillis());
	}

	/**
	 * 占比"90%"取出数字"90"
	 */
	public static String getNum(String rate) {
		return rate.replace("%", "").trim();
	}

	private static NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(parent.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// The start value is clamped into the wheel's range, so for example an initial year after
		// the current year shows the current year.
		picker.setValue(Math.max(min, Math.min(max, value)));
		// Blocks focus from the picker's inner text field, so values change only by scrolling and
		// no keyboard opens.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker);
		return picker;
	}

	private static LinearLayout wheels(Context context) {
		LinearLayout layout = new LinearLayout(context);
		// The row is horizontal by default, so the wheels sit side by side in the order they are
		// added: year, month, day.
		layout.setGravity(Gravity.CENTER);
		return layout;
	}

	/**
	 * Shows the dialog at the bottom of the screen; dismissing it in any way calls onDismiss.
	 */
	private static void showBottom(AlertDialog.Builder builder, DialogInterface.OnDismissListener onDismiss) {
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(onDismiss);
		// The gravity is set on the dialog's window before show, so the dialog opens at the
		// bottom.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	public static void alertTimerPicker(Activity activity, MyTimePickerView.Type type, String position, String pattern,
			String initial, TimerPickerCallBack callBack) {
		alertTimerPicker(activity, type, position, pattern, initial, callBack, null);
	}

	/**
	 * 年/年月/年月日选择框，从initial（yyyy-MM-dd或pattern格式）开始，选好的时间按pattern交给callBack；
	 * 有listener时多一个按钮回到当前的日、月或年
	 */
	public static void alertTimerPicker(Activity activity, MyTimePickerView.Type type, final String position, final String pattern,
			String initial, final TimerPickerCallBack callBack, final OnCurrentTimeListener listener) {
		Calendar time = Calendar.getInstance();
		int thisYear = time.get(Calendar.YEAR);
		// initial is tried as yyyy-MM-dd first, then in the caller's pattern. If both fail, or
		// initial is null, the wheels start at the current date.
		Date date = initial == null ? null : parse(initial, DAY);
		if (date == null && initial != null) {
			date = parse(initial, pattern);
		}
		if (date != null) {
			time.setTime(date);
		}
		LinearLayout layout = wheels(activity);
		// Years run from 1900 up to the current year only, so later years cannot be picked.
		final NumberPicker year = wheel(layout, 1900, thisYear, time.get(Calendar.YEAR));
		// A YEAR picker has no month wheel and a YEAR_MONTH picker has no day wheel. The confirm
		// handler fills in January and day 1 for the missing wheels.
		final NumberPicker month = type == MyTimePickerView.Type.YEAR ? null : wheel(layout, 1, 12, time.get(Calendar.MONTH) + 1);
		final NumberPicker day = type != MyTimePickerView.Type.YEAR_MONTH_DAY ? null
				: wheel(layout, 1, daysIn(year.getValue(), month.getValue()), time.get(Calendar.DAY_OF_MONTH));
		if (day != null) {
			NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Refits the day range on every year or month change. Moving from the 31st of
					// March to April clamps the day to 30, since NumberPicker keeps its value
					// within the new maximum.
					day.setMaxValue(daysIn(year.getValue(), month.getValue()));
				}
			};
			year.setOnValueChangedListener(fitDays);
			month.setOnValueChangedListener(fitDays);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						// clear() zeroes the time fields, so only the picked date reaches the
						// pattern. Calendar months start at 0, hence the -1. For example, year
						// 2019 and month 5 with pattern yyyy-MM is handed over as 2019-05.
						chosen.clear();
						chosen.set(year.getValue(), month == null ? 0 : month.getValue() - 1, day == null ? 1 : day.getValue());
						callBack.onTimeSelect(dateToString(chosen.getTime(), pattern));
					}
				});
		if (listener != null) {
			// A position ending in _day gets 今天, one ending in _year gets 今年, and every other
			// position gets 本月.
			String current = position.endsWith("_day") ? "今天" : position.endsWith("_year") ? "今年" : "本月";
			builder.setNeutralButton(current, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The positions are the screens' constants: ShipmentFragment ch_*, StockFragment kc_*,
					// SmokeDataFragment ypsj_*.
					if ("ch_day".equals(position)) {
						listener.onChToday();
					} else if ("ch_month".equals(position)) {
						listener.onChMonth();
					} else if ("kc_day".equals(position)) {
						listener.onKcToday();
					} else if ("kc_month".equals(position)) {
						listener.onKcMonth();
					} else if ("ypsj_month".equals(position)) {
						listener.onSjMonth();
					} else if ("ypsj_year".equals(position)) {
						listener.onSjYear();
					}
				}
			});
		}
		showBottom(builder, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				callBack.onPickerDismiss();
			}
		});
	}

	/**
	 * 底部单列选择框，选中项的下标交给callBack
	 */
	public static void alertBottomWheelOption(Activity activity, ArrayList<?> list, final OnWheelViewClick callBack, int selected) {
		// Each entry is shown through String.valueOf, so the element's toString text is what
		// appears on the wheel.
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(list.get(i));
		}
		LinearLayout layout = wheels(activity);
		// selected is clamped into 0 to size-1. The value returned on confirm is an index into
		// list.
		final NumberPicker picker = wheel(layout, 0, items.length - 1, selected);
		picker.setDisplayedValues(items);
		// Set after the labels, so the wheel stops at the first and last entries instead of
		// looping around.
		picker.setWrapSelectorWheel(false);
		showBottom(new AlertDialog.Builder(activity).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onClick(picker, picker.getValue());
					}
				}), new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				callBack.onPopDismiss();
			}
		});
	}

	/**
	 * 底部周选择框：年份fromYear到toYear，每年的周从第一个星期一开始（周一到周日）；另有"本周"按钮
	 */
	public static void alertBottomWeeksWheelOption(Activity activity, int fromYear, int toYear, final OnWheekItemClick callBack,
			final String position) {
		LinearLayout layout = wheels(activity);
		// Starts at the current year, clamped into fromYear to toYear.
		final NumberPicker year = wheel(layout, fromYear, toYear, Calendar.getInstance().get(Calendar.YEAR));
		year.setWrapSelectorWheel(false);
		// Created with a 0 to 0 range as a placeholder. setWeeks gives it the real range and
		// labels straight after.
		final NumberPicker week = wheel(layout, 0, 0, 0);
		week.setWrapSelectorWheel(false);
		setWeeks(week, year.getValue());
		year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Each year change rebuilds the week list, which also puts the wheel back on week
				// 1.
				setWeeks(week, newVal);
			}
		});
		showBottom(new AlertDialog.Builder(activity).setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands over the label text itself, so the caller parses the dates back
						// out of the label.
						callBack.onItemClick(week, week.getDisplayedValues()[week.getValue()]);
					}
				}).setNeutralButton("本周", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onThisWeekClick(position);
					}
				}), new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				callBack.onPickerDismiss();
			}
		});
	}

	/**
	 * Fills the week wheel with the weeks of year, "第N周 yyyy-MM-dd~yyyy-MM-dd".
	 */
	private static void setWeeks(NumberPicker week, int year) {
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(year, Calendar.JANUARY, 1);
		// Advances from January 1 to the year's first Monday. If the year begins on a Wednesday,
		// week 1 starts on its sixth day, and the days before it belong to no week of this year.
		while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			start.add(Calendar.DAY_OF_MONTH, 1);
		}
		List<String> weeks = new ArrayList<String>();
		// A week is listed when its Monday falls in the year, so the last week can end up to six
		// days into the next year. This gives 52 or 53 weeks.
		while (start.get(Calendar.YEAR) == year) {
			String first = getDate1(start.getTimeInMillis());
			// first is the Monday. Six days on is the Sunday shown as the week's end, and one more
			// day reaches the next Monday.
			start.add(Calendar.DAY_OF_MONTH, 6);
			weeks.add("第" + (weeks.size() + 1) + "周 " + first + "~" + getDate1(start.getTimeInMillis()));
			start.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The labels are cleared and the value reset before the range changes, so the old labels
		// are never paired with a different week count.
		week.setDisplayedValues(null);
		week.setValue(0);
		week.setMaxValue(weeks.size() - 1);
		week.setDisplayedValues(weeks.toArray(new String[weeks.size()]));
	}

	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// month is 1-based as on the wheel, so daysIn(y, 2) is 29 in a leap year and 28 otherwise.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
