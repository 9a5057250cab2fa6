/*
 * Converts between tick counts and Gregorian year, month, day, weekday and era values for a
 * calendar whose eras are described by Era records. getErasForCalendar builds the era table for a
 * numeric calendar id. The constructor takes that table along with a Calendar2, which supplies the
 * default era and the supported tick range. Date parts come from getDatePart, which splits a day
 * count into 400-, 100-, 4- and 1-year cycles, and toTicks goes the other way through
 * getAbsoluteYear, dateToTicks and timeToTicks. Era lookups scan the table from index 0 and take
 * the first era whose start is not after the ticks, so the table must list eras newest first.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class CalendarHelper
{
	/**
	 * Cumulative days before each month in a common year: index m holds the days before month m+1
	 * and index 12 the year length, so days[m] - days[m-1] is the length of month m.
	 */
	private static int[] daysToMonth365 =
	{
		0,
		31,
		59,
		90,
		120,
		151,
		181,
		212,
		243,
		273,
		304,
		334,
		365
	};
	/**
	 * The same cumulative table for a leap year, one day higher from March onward.
	 */
	private static int[] daysToMonth366 =
	{
		0,
		31,
		60,
		91,
		121,
		152,
		182,
		213,
		244,
		274,
		305,
		335,
		366
	};
	/**
	 * Replaced in the constructor by the maxYear of eras[0].
	 */
	int maxYear = 9999;

	/**
	 * Filled lazily by getEras and reused after that.
	 */
	private int[] erasCache = null;

	static Era[] getErasForCalendar(int calendarId)
	{
		Era[] eras = null;
		// Ids not listed here throw, and the listed ids with no eras get an empty array.
		switch (calendarId)
		{
			case 0:
			case 1:
			case 2:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				eras = new Era[0];
				break;
			// Multi-era tables are ordered by descending start ticks, which getEra, getYear and
			// getEraYear depend on.
			case 3:
				eras = new Era[4];
				eras[0] = new Era(4, 627358176000000000L, 1988, 1, 8011);
				eras[1] = new Era(3, 607779936000000000L, 1925, 1, 64);
				eras[2] = new Era(2, 603234432000000000L, 1911, 1, 15);
				eras[3] = new Era(1, 589167648000000000L, 1867, 1, 45);
				break;
			case 4:
				eras = new Era[1];
				eras[0] = new Era(1, 603052128000000000L, 1911, 1, 8088);
				break;
			case 5:
				eras = new Era[1];
				eras[0] = new Era(1, 0L, -2333, 2334, 12332);
				break;
			case 7:
				eras = new Era[1];
				eras[0] = new Era(1, 0L, -543, 544, 10542);
				break;
			case 14:
				eras = new Era[2];
				eras[0] = new Era(4, 627358176000000000L, 1988, 1, 8011);
				eras[1] = new Era(3, 607779936000000000L, 1925, 1, 64);
				break;
			default:
				throw new IllegalArgumentException("Calendar ID");
		}
		return eras;
	}

	private Calendar2 calendar;

	private Era[] eras;

	CalendarHelper(Calendar2 cal, Era[] eras)
	{
		this.calendar = cal;
		this.eras = eras;

		calendar.getMinSupportedDateTime();

		// Reading eras[0] means the table must hold at least one entry.
		maxYear = this.eras[0].maxYear;
	}

	public final int getAbsoluteYear(int year, int era)
	{
		if (year < 0)
		{
			throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_NeedNonNegNum");
		}
		// An era of 0 selects the calendar's default era.
		if (era == 0)
		{
			era = calendar.getDefaultEra();
		}
		for (int i = 0; i < eras.length; i++)
		{
			if (era == eras[i].eraId)
			{
				// Example: for an era whose yearOffset is 1911, year 10 gives absolute year 1921.
				if (year >= eras[i].minYear && year <= eras[i].maxYear)
				{
					return eras[i].yearOffset + year;
				}
				else
				{
					throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
				}
			}
		}

		throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_InvalidEraValue");
	}

	private int getDatePart(long ticks, int part)
	{
		checkTicksRange(ticks);
		// Whole days since tick 0; 864000000000 ticks make a day, matching the 10000 ticks per
		// millisecond used in timeToTicks.
		int n = (int)(ticks / 864000000000L);
		int y400 = n / 146097;
		n -= y400 * 146097;
		int y100 = n / 36524;
		// The last day of a 400-year cycle (n = 146096) divides to 4, and clamping to 3 keeps it
		// in the last century as its leap day; y1 below is clamped the same way for the last day
		// of a 4-year cycle.
		if (y100 == 4)
		{
			y100 = 3;
		}
		n -= y100 * 36524;
		int y4 = n / 1461;
		n -= y4 * 1461;
		int y1 = n / 365;
		if (y1 == 4)
		{
			y1 = 3;
		}
		if (part == 0)
		{
			// Example: n = 0 gives all cycle counts 0, so year 1; the same n gives day 1 and month
			// 1 further down.
			return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
		}
		n -= y1 * 365;
		if (part == 1)
		{
			return n + 1;
		}
		// The last year of a 4-year cycle is leap, except in the final 4-year cycle of a century
		// that is not the fourth in its 400-year cycle.
		boolean leapYear = y1 == 3 && (y4 != 24 || y100 == 3);
		int[] days = leapYear ? daysToMonth366 : daysToMonth365;
		// No month exceeds 64 days, so n>>6 never passes the target month and the scan only moves
		// forward; m ends as the 1-based month.
		int m = n >> 6;
		while (n >= days[m])
		{
			m++;
		}
		if (part == 2)
		{
			return m;
		}
		// Day of month: the offset from the first day of month m, counted from 1.
		return n - days[m - 1] + 1;
	}

	private static long dateToDays(int year, int month, int day)
	{
		if (year > 0 && year <= 9999 && month > 0 && month <= 12)
		{
			boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
			int[] days = leapYear ? daysToMonth366 : daysToMonth365;
			if (day > 0 && day <= days[month] - days[month - 1])
			{
				long num = year - 1;
				// 365 days per earlier year plus the leap days before it. Example: year 5, January
				// 1 gives num = 4, so 1460 + 1 = 1461.
				return num * 365 + num / 4 - num / 100 + num / 400 + days[month - 1] + day - 1;
			}
		}
		throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadYearMonthDay");
	}

	private static long dateToTicks(int year, int month, int day)
	{
		return dateToDays(year, month, day) * 864000000000L;
	}

	private static long timeToTicks(int hour, int minute, int second, int millisecond)
	{
		if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
		{
			throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadHourMinuteSecond");
		}
		if (millisecond < 0 || millisecond >= 1000)
		{
			throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
		}
		// Each millisecond is 10000 ticks.
		return TimeUtil.hmsToTicks(hour, minute, second) + (long)millisecond * (long)10000;
	}

	private void checkTicksRange(long ticks)
	{
		if (ticks < calendar.getMinSupportedDateTime().getTicks() || ticks > calendar.getMaxSupportedDateTime().getTicks())
		{
			throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_CalendarRange");
		}
	}

	public final int getDayOfYear(BorderStyles time)
	{
		return getDatePart(time.getTicks(), 1);
	}

	public final int getDayOfWeek(BorderStyles time)
	{
		checkTicksRange(time.getTicks());
		// Day 0 maps to weekday 1, so the day count is shifted by one before taking modulo 7.
		return (int)((time.getTicks() / 864000000000L + 1) % 7);
	}

	public final int getEra(BorderStyles time)
	{
		long ticks = time.getTicks();
		for (int i = 0; i < eras.length; i++)
		{
			// Eras are newest first, so the first era that started at or before the ticks is the
			// one that contains them.
			if (ticks >= eras[i].startTicks)
			{
				return eras[i].eraId;
			}
		}
		throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Era");
	}

	public final int[] getEras()
	{
		if (erasCache == null)
		{
			erasCache = new int[eras.length];
			for (int i = 0; i < eras.length; i++)
			{
				erasCache[i] = eras[i].eraId;
			}
		}
		// A copy is returned, so callers cannot change the cached ids.
		return erasCache.clone();
	}

	public final int getMonth(BorderStyles time)
	{
		return getDatePart(time.getTicks(), 2);
	}

	public final int getYear(BorderStyles time)
	{
		long ticks = time.getTicks();
		int year = getDatePart(ticks, 0);
		for (int i = 0; i < eras.length; i++)
		{
			if (ticks >= eras[i].startTicks)
			{
				// Turns the absolute year back into a year within the matching era.
				return year - eras[i].yearOffset;
			}
		}
		throw new IllegalArgumentException("Argument_NoEra");
	}

	public final int getEraYear(int year, BorderStyles time)
	{
		long ticks = time.getTicks();
		for (int i = 0; i < eras.length; i++)
		{
			if (ticks >= eras[i].startTicks)
			{
				return year - eras[i].yearOffset;
			}
		}
		throw new IllegalArgumentException("Argument_NoEra");
	}

	public final boolean isLeapYear(int year, int era)
	{
		int y = getAbsoluteYear(year, era);
		boolean leapYear = y % 4 == 0 && (y % 100 != 0 || y % 400 == 0);
		return leapYear;
	}

	public final BorderStyles toTicks(int y, int month, int day, int hour, int minute, int second, int millisecond, int era)
	{
		y = getAbsoluteYear(y, era);
		long ticks = dateToTicks(y, month, day) + timeToTicks(hour, minute, second, millisecond);
		// Each date and time field is valid on its own, but their sum can still fall outside the
		// calendar's supported range.
		checkTicksRange(ticks);
		return new BorderStyles(ticks);
	}
}
