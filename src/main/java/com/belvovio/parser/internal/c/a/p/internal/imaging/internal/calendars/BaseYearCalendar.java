/*
 * Supplies a single-era calendar that hands all date arithmetic, field extraction and validation
 * to one CalendarHelper, built in the constructor from this instance and CalendarData.getData().
 * Each query method passes its arguments through unchanged and returns the helper's answer, so the
 * rules about ranges and invalid dates live in the helper. The calendarId field is shared with the
 * base class: getCalendarId fills it lazily, setYear overwrites it, and getMonthsInYear and
 * deepClone read it back.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendarsupport.CalendarData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendarsupport.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.annotations.KeepAttribute;

@KeepAttribute
public class BaseYearCalendar extends Calendar2 {
	public static int currentEra = 1;
	/**
	 * Assigned in the constructor; every delegating method below needs it to be non-null.
	 */
	CalendarHelper calculator;

	public BaseYearCalendar() {
		this.calculator = new CalendarHelper(this, CalendarData.getData());
	}

	@Override
	public int getCalendarType() {
		return 1;
	}

	@Override
	public int[] getEras() {
		return this.calculator.getEras();
	}

	@Override
	public DateFormatter getLatestDate() {
		return DateFormatter.maxValue.copy();
	}

	@Override
	public DateFormatter getEarliestDate() {
		return DateFormatter.minValue.copy();
	}

	@Override
	public int getCalendarId() {
		// -1 marks an id not yet chosen, so the first call stores 2572. A value already stored by
		// setYear is returned as it is.
		if (this.calendarId == -1) {
			this.calendarId = 2572;
		}
		return this.calendarId;
	}

	@Override
	public void setYear(int newYear) {
		// The base-class check runs before the range test, so any exception it throws comes first.
		super.ensureCalendarValid();
		// Accepts 99 through the helper's maximum year, inclusive, so 98 fails and 99 passes. The
		// accepted value then replaces calendarId, which getMonthsInYear hands to the helper.
		if (newYear < 99 || newYear > this.calculator.getMaxYear()) {
			throw new ArgumentOutOfRangeException("year");
		}
		this.calendarId = newYear;
	}

	@Override
	public DateFormatter addMonths(DateFormatter time, int months) {
		return this.calculator.addMonths(time, months);
	}

	@Override
	public DateFormatter addYears(DateFormatter time, int years) {
		return this.calculator.addYears(time, years);
	}

	@Override
	public int getYear(DateFormatter time) {
		return this.calculator.getYear(time);
	}

	@Override
	public int getMonth(DateFormatter time) {
		return this.calculator.getMonth(time);
	}

	@Override
	public int getDayOfMonth(DateFormatter time) {
		return this.calculator.getDayOfMonth(time);
	}

	@Override
	public int getAbsoluteDay(int year, int month, int day) {
		return this.calculator.getAbsoluteDay(year, month, day);
	}

	@Override
	public int getDaysInMonth(int year, int month) {
		return this.calculator.getDaysInMonth(year, month);
	}

	@Override
	public int getEra(DateFormatter time) {
		return this.calculator.getEra(time);
	}

	@Override
	public int getFirstDayOfMonth(int year, int month) {
		return this.calculator.getFirstDayOfMonth(year, month);
	}

	@Override
	public int getDayOfYear(DateFormatter time) {
		return this.calculator.getDayOfYear(time);
	}

	@Override
	public int getAbsoluteMonth(int year, int month) {
		return this.calculator.getAbsoluteMonth(year, month);
	}

	@Override
	public int getDayNumber(DateFormatter time, int firstDayOfWeek, int minDays) {
		return this.calculator.getDayNumber(time, firstDayOfWeek, minDays);
	}

	@Override
	public int getWeekOfYear(DateFormatter time) {
		return this.calculator.getWeekOfYear(time);
	}

	@Override
	public boolean isValidDate(int year, int month, int day, int era) {
		return this.calculator.isValidDate(year, month, day, era);
	}

	@Override
	public boolean isValidDay(int year, int month, int day) {
		return this.calculator.isValidDay(year, month, day);
	}

	@Override
	public boolean isLeapMonth(int year, int month) {
		return this.calculator.isLeapMonth(year, month);
	}

	@Override
	public DateFormatter toDateTime(int year, int month, int day, int hour, int minute, int second, int milliseconds, int era) {
		return this.calculator.toDateTime(year, month, day, hour, minute, second, milliseconds, era);
	}

	@Override
	public int getMonthsInYear(int year) {
		// Passes the current calendarId along with the year, so a value stored by setYear affects
		// the result.
		return this.calculator.getMonthsInYear(year, this.getCalendarId());
	}

	@Override
	public int getEraCount() {
		return 1;
	}

	@Override
	public Object deepClone() {
		// The copy gets its own helper from its constructor and receives the id through setYear.
		// The id must therefore pass the same range test, or cloning throws
		// ArgumentOutOfRangeException.
		BaseYearCalendar copy = new BaseYearCalendar();
		copy.setYear(getCalendarId());
		return copy;
	}
}
