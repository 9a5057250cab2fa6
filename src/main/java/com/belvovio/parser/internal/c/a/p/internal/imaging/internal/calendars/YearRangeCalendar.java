/*
 * Defines a one-era calendar limited to the years 918 through 2050, with month lengths read from a
 * table that CalendarData loads once for the class. It overrides CalendarBase hooks: validateYear
 * and getMonthDays enforce the year range, getGregorianYear passes years through unchanged, and
 * the minimum and maximum date getters bound the supported instants.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendarsupport.CalendarData;

public class YearRangeCalendar extends CalendarBase {

	public static int currentEra = 1;
	static DateFormatter minDate = new DateFormatter(918, 2, 14);
	static DateFormatter maxDate = null;
	private static final int[][] monthLengths;

	@Override
	public int getEra(DateFormatter time) {
		// Stores the time's ticks in the base class as a side effect, then returns the single era.
		super.setTicks(time.getTicks());
		return 1;
	}

	@Override
	public int[] getEras() {
		return new int[] { 1 };
	}

	@Override
	public DateFormatter getLatestDate() {
		return YearRangeCalendar.maxDate;
	}

	@Override
	public DateFormatter getEarliestDate() {
		return YearRangeCalendar.minDate;
	}

	@Override
	public int getCalendarId() {
		if (calendarId == -1) {
			calendarId = 4362;
		}
		return calendarId;
	}

	@Override
	public int getEraCount() {
		return 1;
	}

	@Override
	public Object deepClone() {
		YearRangeCalendar copy = new YearRangeCalendar();
		copy.setYear(this.getCalendarId());
		return copy;
	}

	@Override
	int validateYear(int year, int era) {
		// Both 0 and 1 are accepted as the era; the year must lie in 918..2050 inclusive.
		if (era != 0 && era != 1) {
			throw new ArgumentOutOfRangeException("era");
		}
		if (year < 918 || year > 2050) {
			throw new ArgumentOutOfRangeException("year");
		}
		return year;
	}

	@Override
	int getGregorianYear(int year, DateFormatter time) {
		return year;
	}

	@Override
	int getMonthDays(int year, int month) {
		if (year < 918 || year > 2050) {
			throw new ArgumentOutOfRangeException("year");
		}
		// Rows start at year 918, so 918 reads row 0 and 2050 reads row 1132. month is used
		// directly as the column index.
		return YearRangeCalendar.monthLengths[year - 918][month];
	}

	@Override
	int getMaxYear() {
		return 2050;
	}

	@Override
	DateFormatter getMaximumDate() {
		return YearRangeCalendar.maxDate;
	}

	@Override
	int getMinYear() {
		return 918;
	}

	@Override
	DateFormatter getMinimumDate() {
		return YearRangeCalendar.minDate;
	}

	static {
		// the upper bound lies 9999 ticks past the last millisecond of the range
		maxDate = new DateFormatter(2051, 2, 10, 23, 59, 59, 999);
		maxDate = new DateFormatter(YearRangeCalendar.maxDate.getTicks() + 9999L);

		// Runs once for the class, so every instance reads the same table.
		monthLengths = CalendarData.getMonthLengths();
	}
}
