/*
 * DatePick reads the values stored by setCurrentDate, so that call must come first. With curYear
 * still 0, numbers(1950, 0, ...) asks for an array of length -1949 and throws. initDay is public
 * so the day wheel can be refilled when the year or month changes.
 */
package com.privaro.school.dang.shouye.datepick;

import java.util.Calendar;

import android.content.Context;

import com.privaro.school.R;
import com.rendavik.util.date.wheel.OnWheelScrollListener;
import com.rendavik.util.date.wheel.WheelView;

/**
 * Fills the five wheels of the date-and-time picker: year item 0 is 1950 (up to the current
 * year), month item 0 January, day item 0 the 1st, hour 0-23 and minute 0-59.
 */
public class DatePickUtils {

	private static final int START_YEAR = 1950;

	private Context context;
	private int curYear, curMonth, curDay, curHour, curMinute;

	public DatePickUtils(Context context) {
		this.context = context;
	}

	/** @param month 1 to 12 */
	public void setCurrentDate(int year, int month, int day, int hour, int minute) {
		curYear = year;
		curMonth = month;
		curDay = day;
		curHour = hour;
		curMinute = minute;
	}

	/** Fills the wheels, selects the current date and tells the listener of every wheel's scroll. */
	public void DatePick(WheelView year, WheelView month, WheelView day, WheelView hour, WheelView minute,
			OnWheelScrollListener listener) {
		year.setItems(numbers(START_YEAR, curYear, "%d年"));
		// The item index is the offset from START_YEAR, so year 2020 selects item 70.
		year.setCurrentItem(curYear - START_YEAR);

		month.setItems(context.getResources().getStringArray(R.array.month));
		month.setCyclic(true);
		// The month comes in 1-based and is 0-based on the wheel, so month 3 selects item 2.
		month.setCurrentItem(curMonth - 1);

		initDay(day, curYear, curMonth);
		day.setCyclic(true);
		day.setCurrentItem(curDay - 1);

		hour.setItems(numbers(0, 23, "%02d时"));
		hour.setCyclic(true);
		hour.setCurrentItem(curHour);

		minute.setItems(numbers(0, 59, "%02d分"));
		minute.setCyclic(true);
		minute.setCurrentItem(curMinute);

		for (WheelView wheel : new WheelView[] { year, month, day, hour, minute }) {
			wheel.addScrollingListener(listener);
		}
	}

	/** Gives the day wheel the days of that month (1 to 12) of that year. */
	public void initDay(WheelView day, int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time fields, and month - 1 matches Calendar's 0-based months.
		// A leap-year February then gives 29 items, 1日 to 29日.
		c.set(year, month - 1, 1);
		day.setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"));
	}

	private static String[] numbers(int min, int max, String format) {
		// The range is inclusive: min 0 and max 23 give 24 items.
		String[] items = new String[max - min + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(format, min + i);
		}
		return items;
	}
}
