/*
 * Gregorian-style calendar that converts between tick values and year, month and day, with one day
 * equal to 864000000000 ticks. getAbsoluteDate builds the ticks at midnight of a date, and
 * getDatePart reverses it, returning the year, the day of year, the month or the day depending on
 * its part argument. Most getters and addMonths go through this pair. Both count years in 4-year
 * cycles with the fourth year leap, while addMonths picks its month table with the 100 and 400
 * year rules as well. The static validate helpers check inputs before conversion, and the
 * two-digit year limit, 2029 by default, is the only setting a clone carries.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.shaded.library.core.internal.attributes.KeepAttribute;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.typemodel.TimeSpan;

@KeepAttribute
public class GregorianCalendar2 extends Glyph {

    public static final int ERA = 1;
    /**
     * Upper year bound used by setTwoDigitYearMax, validateYear and validateEraAndYear.
     */
    int maxYear = 9999;

    public GregorianCalendar2() {
        // The field is inherited; setting it here gives getTwoDigitYearMax a value from
        // construction on, where the Hebrew and Japanese calendars fill it in on first read.
        twoDigitYearMax = 2029;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{ERA};
    }

    @Override
    public DateFormatter getMaxDate() {
        // Returns copy() of the shared maximum rather than the shared static instance.
        return DateFormatter.maxValue.copy();
    }

    @Override
    public DateFormatter getMinDate() {
        return DateFormatter.minValue.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // Runs first, so a calendar that may not be modified throws even for an in-range value.
        super.ensureModifiable();
        // The accepted range is 99 through maxYear (9999); for example 2049 passes and 98 throws.
        if (value < 99 || value > this.maxYear) {
            throw new ArgumentOutOfRangeException("year");
        }

        this.twoDigitYearMax = value;
    }

    @Override
    public DateFormatter addMonths(DateFormatter date, int months) {
        // A limit of 120000 months is 10000 years each way, which keeps the year arithmetic below
        // small before the final range check.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }

        int y = getDatePart(date.getTicks(), 0);
        int m = getDatePart(date.getTicks(), 2);
        int d = getDatePart(date.getTicks(), 3);

        // zero-based month index counted from the start of the current year
        int i = m - 1 + months;

        // For non-negative i, plain division and remainder give the month and the year offset:
        // month 11 plus 3 months gives i = 13, so m = 2 and y grows by 1.
        if (i >= 0) {
            m = i % 12 + 1;
            y = y + i / 12;
        } else {
            // Java division and remainder truncate toward zero, so this branch shifts by one and
            // by eleven. January minus 1 month gives i = -1, m = 12 + 0 = 12 and y - 1. January
            // minus 13 gives i = -13, m = 12 and y - 2.
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }

        int[] dayArray;
        // The leap test with the 4, 100 and 400 year rules picks the table used to clamp the day.
        if (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) {
            dayArray = CalendarData.daysToMonth366;
        } else {
            dayArray = CalendarData.daysToMonth365;
        }

        // Consecutive table entries are used as cumulative day counts, so their difference is the
        // length of month m. A day past that length is clamped, so January 31 plus one month lands
        // on the last day of February.
        int days = dayArray[m] - dayArray[m - 1];
        if (d > days) {
            d = days;
        }

        // Adds back the time of day (ticks modulo one day), so only the date moves. The result is
        // then checked against the min and max dates, which may throw.
        long ticks = getAbsoluteDate(y, m, d) + date.getTicks() % 864000000000L;
        CalendarData.validateRange(ticks, getMinDate(), getMaxDate());
        return new DateFormatter(ticks);
    }

    @Override
    public DateFormatter addYears(DateFormatter date, int years) {
        // Because addMonths allows at most ±120000 months, this gives at most ±10000 years.
        return addMonths(date, years * 12);
    }

    @Override
    public int getDayOfMonth(DateFormatter date) {
        return getDatePart(date.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateFormatter date) {
        // Whole days since tick zero, plus one, taken modulo 7; for non-negative ticks the result
        // is 0 to 6.
        return (int) (date.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateFormatter date) {
        return getDatePart(date.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        validateEraAndYear(year, era);
        validateMonth(month);
        // The month length comes from a table chosen by year % 4 alone, the same test that
        // isLeapYear uses.
        int[] dayArray = year % 4 == 0 ? CalendarData.daysToMonth366 : CalendarData.daysToMonth365;
        return dayArray[month] - dayArray[month - 1];
    }

    @Override
    public int getDaysInYear(int year, int era) {
        return this.isLeapYear(year, era) ? 366 : 365;
    }

    @Override
    public int getEra(DateFormatter date) {
        return ERA;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        validateEraAndYear(year, era);
        // Returns 0 for every year that passes validation.
        return 0;
    }

    @Override
    public int getMonth(DateFormatter date) {
        return getDatePart(date.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        this.validateEraAndYear(year, era);
        return 12;
    }

    @Override
    public int getYear(DateFormatter date) {
        return getDatePart(date.getTicks(), 0);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        // Month and day are checked before isLeapYear validates era and year, so a bad month or
        // day is reported first.
        validateMonth(month);
        validateDay(year, month, day);

        return this.isLeapYear(year, era) && month == 2 && day == 29;
    }

    @Override
    public boolean isValidDay(int year, int month, int era) {
        this.validateEraAndYear(year, era);
        this.validateMonth(month);

        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        this.validateEraAndYear(year, era);

        // The leap test is year % 4 only, which matches the 4-year cycles of getAbsoluteDate and
        // getDatePart.
        return year % 4 == 0;
    }

    @Override
    public DateFormatter toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        this.validateEraAndYear(year, era);
        this.validateMonth(month);
        this.validateDay(year, month, day);

        if (millisecond < 0 || millisecond >= 1000) {
            throw new ArgumentOutOfRangeException("millisecond");
        }

        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new ArgumentOutOfRangeException("ArgumentOutOfRange_BadHourMinuteSecond");
        }

        // The time part, built as a TimeSpan with zero days, is added to the midnight ticks of the
        // validated date.
        TimeSpan ts = new TimeSpan(0, hour, minute, second, millisecond);

        return new DateFormatter(this.getAbsoluteDate(year, month, day) + ts.getTicks());
    }

    @Override
    public int validateYear(int year) {
        // Only the upper bound is checked here; every other check is left to the superclass.
        if (year > this.maxYear) {
            throw new ArgumentOutOfRangeException("year");
        }
        return super.validateYear(year);
    }

    /**
     * Gets an integer that represents the calendar.
     */
    @Override
    public int getCalendarType() {
        return 1;
    }

    /**
     * Copy Calendar with default or user configured settings
     *
     * @return new instance of calendar
     */
    @Override
    public Object deepClone() {
        GregorianCalendar2 calendar = new GregorianCalendar2();
        // Only twoDigitYearMax carries over, and going through the setter applies its range check
        // again.
        calendar.setTwoDigitYearMax(this.getTwoDigitYearMax());

        return calendar;
    }

    static void validateDay(int year, int month, int day) {
        // Rejects January 1 and 2 of year 1. Their ticks would be negative, because
        // getAbsoluteDate shifts by two days: January 3 of year 1 maps to tick 0.
        if (year == 1 && month == 1 && day < 3) {
            throw new ArgumentOutOfRangeException(null);
        }

        int[] dayArray = year % 4 == 0 ? CalendarData.daysToMonth366 : CalendarData.daysToMonth365;

        // A month outside 1..12 would index past the table, which is why toDateTime and isLeapDay
        // call validateMonth first.
        int d = dayArray[month] - dayArray[month - 1];
        if (day < 1 || day > d) {
            throw new ArgumentOutOfRangeException("day");
        }
    }

    static void validateEra(int era) {
        // Era 0 is accepted alongside ERA.
        if (era != 0 && era != ERA) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    static void validateMonth(int month) {
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    void validateEraAndYear(int year, int era) {
        validateEra(era);

        // Years below 1 or above maxYear (9999) throw.
        if (year <= 0 || year > this.maxYear) {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    // ticks at the start of the given day
    static long getAbsoluteDate(int y, int m, int d) {
        // With 10000 ticks per millisecond, a tick is 100 ns and a day is 864000000000 ticks, the
        // divisor used throughout the class.
        long TicksPerMillisecond = 10000;
        long TicksPerSecond = TicksPerMillisecond * 1000;
        long TicksPerMinute = TicksPerSecond * 60;
        long TicksPerHour = TicksPerMinute * 60;
        long TicksPerDay = TicksPerHour * 24;
        int[] array = (0 != y % 4 ? CalendarData.daysToMonth365 : CalendarData.daysToMonth366);
        // The day count is 365 per earlier year, plus one leap day per 4 years, plus the table's
        // days before month m, plus d - 1, minus 2; getDatePart adds the 2 days back as 48 hours.
        // For example, year 5, January 1 (table offset 0) gives 1460 + 1 + 0 + 0 - 2 = 1459 days.
        return TicksPerDay * ((y - 1) * 365 + (y - 1) / 4 + array[m - 1] + d - 1 - 2);
    }

    static int getDatePart(long ticks, int part) {
        long TicksPerMillisecond = 10000;
        long TicksPerSecond = TicksPerMillisecond * 1000;
        long TicksPerMinute = TicksPerSecond * 60;
        long TicksPerHour = TicksPerMinute * 60;
        long TicksPerDay = TicksPerHour * 24;

        // n = number of days since 1/1/0001
        int n = (int) ((TicksPerHour * 48 + ticks) / (TicksPerDay));

        // i = number of 4-year cycles
        // n = remainder less than 4 years
        int i = n / (365 * 4 + 1);
        // Leaves the day offset inside the current 1461-day cycle. The 48 hours added above cancel
        // getAbsoluteDate's two-day shift, so tick 0 gives n = 2, which is January 3 of year 1.
        n -= i * (365 * 4 + 1);
        // y = number of whole years
        // n = remainder less than 1 year
        int y = n / (365);
        // The last day of a cycle (offset 1460) divides to 4; clamping it to 3 keeps it as day 366
        // of the cycle's leap year.
        if (y == 4) {
            y = 3;
        }

        // Counts the years in earlier cycles plus the whole years in this one, one-based; an
        // offset of 400 in cycle 0 gives y = 1 and year 2.
        i = i * 4 + y + 1;
        if (part == 0) {
            return i;
        }

        // n becomes the zero-based day of the year; an offset of 400 leaves 35, so part 1 returns
        // 36.
        n -= y * 365;
        if (part == 1) {
            return n + 1;
        }

        // The fourth year of each cycle, y == 3, is the year with year % 4 == 0, so it takes the
        // leap table.
        int[] dayArray = (y == 3 ? CalendarData.daysToMonth366 : CalendarData.daysToMonth365);
        int m;
        // n >> 6 is n / 64, a start that never overshoots because no month exceeds 31 days. The
        // loop stops at the first m whose cumulative count exceeds n, which makes m the one-based
        // month.
        for (m = n >> 6; n >= dayArray[m]; m++) {
        }
        if (part == 2) {
            return m;
        }

        // The day of the month is the offset in the year minus the days before month m, plus one.
        return n - dayArray[m - 1] + 1;
    }
}
