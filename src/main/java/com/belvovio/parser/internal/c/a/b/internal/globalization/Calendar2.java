package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.ported.dotnet.system.internal.calendars.MonthLengths;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.ported.dotnet.system.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

///
/// Represents time in divisions, such as weeks, months, and years.
///
@Serializable2
public abstract class Calendar2 implements DeepCloneable, Cloneable {

    /**
     * Shared mutable counter that no method shown here updates.
     */
    public static int instanceCount = 0;

    private boolean readOnly;

    /**
     * -1 means no default year has been set yet.
     */
    int defaultYear = -1;

    protected Calendar2() {
    }

    public int getEraCount() {
        return 0;
    }

    ///
    /// Gets all the eras in the corresponding calendar.
    ///
    public abstract int[] getEras();

    ///
    /// Gets a value indicating whether the corresponding calendar is read-only.
    ///
    public boolean isReadOnly() {
        return readOnly;
    }

    public DateTime2 getMaxDate() {
        return DateTime2.MaxValue.copy();
    }

    public DateTime2 getMinDate() {
        return DateTime2.MinValue.copy();
    }

    public int getDefaultYear() {
        return defaultYear;
    }

    public void setDefaultYear(int value) {
        checkReadOnly();
        defaultYear = value;
    }

    public abstract int getCalendarType();

    ///
    /// Returns the specified DateTime2 value plus the specified number of days.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of days.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of days represented by the days parameter.
    /// 
    public DateTime2 addDays(DateTime2 time, int days) {
        // The scale is in milliseconds; addScaledTicks turns the result into 100-nanosecond ticks.
        return addScaledTicks(time, days, 24 * 60 * 60 * 1000);
    }

    ///
    /// Returns the specified DateTime2 value plus the specified number of hours.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of hours.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of hours represented by the hours parameter.
    /// 
    public DateTime2 addHours(DateTime2 time, int hours) {
        return addScaledTicks(time, hours, 60 * 60 * 1000);
    }

    ///
    /// Returns the specified DateTime2 value plus the specified number of milliseconds.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of milliseconds.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of milliseconds represented by the milliseconds parameter.
    /// 
    public DateTime2 addMilliseconds(DateTime2 time, double milliseconds) {
        return addScaledTicks(time, milliseconds, 1);
    }

    ///
    /// Returns the specified DateTime2 value plus the specified number of minutes.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of minutes.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of minutes represented by the minutes parameter.
    /// 
    public DateTime2 addMinutes(DateTime2 time, int minutes) {
        return addScaledTicks(time, minutes, 60 * 1000);
    }

    ///
    /// Returns the specified DateTime2 value plus the specified number of months.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of months.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of months represented by the months parameter.
    /// 
    public abstract DateTime2 addMonths(DateTime2 time, int months);

    ///
    /// Returns the specified DateTime2 value plus the specified number of seconds.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of seconds.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of seconds represented by the seconds parameter.
    /// 
    public DateTime2 addSeconds(DateTime2 time, int seconds) {
        return addScaledTicks(time, seconds, 1000);
    }

    ///
    /// Returns the specified DateTime2 value plus the specified number of weeks.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of weeks.
    /// 
    /// 
    /// A DateTime2 object whose value is the sum of the date and time represented by the time
    /// parameter and the number of weeks represented by the weeks parameter.
    /// 
    public DateTime2 addWeeks(DateTime2 time, int weeks) {
        return addDays(time, weeks * 7);
    }

    ///
    /// Returns the specified DateTime value plus the specified number of years.
    ///
    ///
    /// A DateTime2 object.
    /// 
    /// 
    /// An integer representing a number of years.
    /// 
    /// 
    /// A DateTime value whose day and time properties are equal to those in the time parameter, and whose year property is equal
    /// to the sum of its year property and the number of years represented by years.
    /// 
    public abstract DateTime2 addYears(DateTime2 time, int years);

    ///
    /// Returns the day-of-month part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 1 through 31 representing the day-of-month part of the time parameter.
    /// 
    public abstract int getDayOfMonth(DateTime2 time);

    ///
    /// Returns the day-of-week part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// A DayOfWeek value representing the day-of-week part of the time parameter.
    /// 
    public abstract int getDayOfWeek(DateTime2 time);

    ///
    /// Returns the day-of-year part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 1 through 366 representing the day-of-year part of the time parameter.
    /// 
    public abstract int getDayOfYear(DateTime2 time);

    ///
    /// Returns the number of days in the specified month and year of the specified era.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// An integer representing the month.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    /// 
    /// The number of days in the specified month in the specified year in the specified era.
    /// 
    public int getDaysInMonth(int year, int month) {
        // Era 0 means the current era.
        return getDaysInMonth(year, month, 0);
    }

    public abstract int getDaysInMonth(int year, int month, int era);

    ///
    /// Returns the number of days in the specified year.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// The era parameter.
    /// 
    /// 
    /// The number of days in the specified year that is in the specified era.
    /// 
    public int getDaysInYear(int year) {
        return getDaysInYear(year, 0);
    }

    public abstract int getDaysInYear(int year, int era);

    ///
    /// Returns the era of the specified DateTime2.
    ///
    ///
    /// A DateTime2.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    public abstract int getEra(DateTime2 time);

    ///
    /// Returns the hour part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 0 through 23 representing the hour part of the time parameter.
    /// 
    public int getHour(DateTime2 time) {
        // 10000 ticks per millisecond, so this is ticks per hour, taken modulo 24.
        return (int) ((time.getTicks() / (10000L * 1000 * 60 * 60)) % 24);
    }

    ///
    /// When overridden in a derived class, calculates the leap month for a specified year and era.
    ///
    ///
    /// The year to calculate.
    /// 
    /// 
    /// The era to calculate.
    /// 
    /// 
    /// A positive integer that indicates the leap month in the calendar for the year and era specified by the year
    /// and era parameters.
    /// Zero if the specified year and era do not have leap months.
    /// 
    public int getLeapMonth(int year) {
        return getLeapMonth(year, 0);
    }

    /**
     * Returns the first month that isLeapDay reports for a leap year, or 0 if there is none.
     */
    public int getLeapMonth(int year, int era) {
        if (isLeapYear(year, era)) {
            int months = getMonthsInYear(year, era);
            for (int month = 1; month <= months; month++) {
                if (isLeapDay(year, month, era))
                    return month;
            }
        }
        return 0;
    }

    ///
    /// Returns the millisecond part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// A double-precision floating-point number from 0 through 999 representing the millisecond part of the time parameter.
    /// 
    public double getMillisecond(DateTime2 time) {
        return (time.getTicks() / (long) 10000) % 1000;
    }

    ///
    /// Returns the minute part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 0 through 59 representing the minute part of the time parameter.
    /// 
    public int getMinute(DateTime2 time) {
        return (int) ((time.getTicks() / (10000L * 1000 * 60)) % 60);
    }

    ///
    /// Returns the month part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 1 through 12 representing the month part of the time parameter.
    /// 
    public abstract int getMonth(DateTime2 time);

    ///
    /// Returns the number of months in the specified year in the current era.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// The number of months in the specified year in the current era.
    /// 
    public int getMonthsInYear(int year) {
        return getMonthsInYear(year, 0);
    }

    public abstract int getMonthsInYear(int year, int era);

    ///
    /// Returns the seconds part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer from 0 through 59 representing the seconds part of the time parameter.
    /// 
    public int getSecond(DateTime2 time) {
        return (int) ((time.getTicks() / 10000000) % 60);
    }

    ///
    /// Returns the week of the year that includes the date in the specified DateTime2.
    ///
    ///
    /// A DateTime2.
    /// 
    /// 
    /// The week rule: 0 first day, 1 first full week, 2 first four-day week.
    /// 
    /// 
    /// One of the DayOfWeek values that represents the first day of the week.
    /// 
    /// 
    /// A positive integer that represents the week of the year that includes the date in the time parameter.
    /// 
    public int getWeekOfYearFor(DateTime2 time, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException2("firstDayOfWeek");
        }
        // Rule 1 needs a full 7-day first week and rule 2 needs at least 4 days; rule 0 counts
        // from the first day of the year.
        switch (rule) {
            case 0: {
                return getWeekOfYear(time, firstDayOfWeek);
            }
            case 1: {
                return getWeekOfYearRule(time, rule, firstDayOfWeek, 7);
            }
            case 2: {
                return getWeekOfYearRule(time, rule, firstDayOfWeek, 4);
            }
            default: {
                throw new ArgumentOutOfRangeException2("rule");
            }
        }
    }

    ///
    /// Returns the year part of the specified DateTime2.
    ///
    ///
    /// A DateTime2 to read.
    /// 
    /// 
    /// An integer representing the year part of the time parameter.
    /// 
    public abstract int getYear(DateTime2 time);

    ///
    /// Returns a value indicating whether the specified day in the specified month and year in the current era
    /// is a leap day.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// An integer representing the month.
    /// 
    /// 
    /// An integer representing the day.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    /// 
    /// true if the specified day is a leap day; otherwise, false.
    /// 
    public boolean isValidDay(int year, int month, int day) {
        return isValidDay(year, month, day, 0);
    }

    public abstract boolean isValidDay(int year, int month, int day, int era);

    ///
    /// Determines whether the specified month in the specified year and era is a leap month.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// An integer representing the month.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    /// 
    /// true if the specified month is a leap month; otherwise, false.
    /// 
    public boolean isLeapDay(int year, int month) {
        return isLeapDay(year, month, 0);
    }

    public abstract boolean isLeapDay(int year, int month, int era);

    ///
    /// Returns a value indicating whether the specified year in the specified era is a leap year.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    /// 
    /// true if the specified year is a leap year; otherwise, false.
    /// 
    public boolean isLeapYear(int year) {
        return isLeapYear(year, 0);
    }

    public abstract boolean isLeapYear(int year, int era);

    ///
    /// Determines whether the specified date in the specified era is valid.
    ///
    ///
    /// An integer representing the year.
    /// 
    /// 
    /// An integer representing the month.
    /// 
    /// 
    /// An integer representing the day.
    /// 
    /// 
    /// An integer representing the era.
    /// 
    /// 
    /// true if the specified date is valid; otherwise, false.
    /// 
    boolean isValidDate(int year, int month, int day, int era) {
        return isValidMonth(year, month, era) &&
                (day >= 1) && (day <= getDaysInMonth(year, month, era));
    }

    boolean isValidMonth(int year, int month, int era) {
        return isValidYear(year, era) &&
                (month >= 1) && (month <= getMonthsInYear(year, era));
    }

    boolean isValidYear(int year, int era) {
        // The era argument is ignored; only the year range of the min and max dates counts.
        return (year >= getYear(getMinDate())) && (year <= getYear(getMaxDate()));
    }

    @Override
    public Object clone() {
        // A clone is always writable, even when copied from a read-only calendar.
        Calendar2 cal = (Calendar2) deepClone();
        cal.setReadOnly(false);
        return cal;
    }

    ///
    /// Returns a read-only version of the specified calendar.
    ///
    public static Calendar2 getReadOnly(Calendar2 calendar) {
        if (calendar == null) {
            throw new ArgumentNullException2("calendar");
        }

        // A calendar that is already read-only is returned as is rather than copied.
        if (calendar.isReadOnly()) {
            return calendar;
        }

        // Works on a copy so the caller's calendar stays writable.
        Calendar2 calClone = (Calendar2) calendar.clone();
        calClone.setReadOnly(true);

        return calClone;
    }

    public DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second,
            int millisecond) {
        return toDateTime(year, month, day, hour, minute, second, millisecond, 0);
    }

    public abstract DateTime2 toDateTime(int year, int month, int day, int hour, int minute,
            int second, int millisecond, int era);

    ///
    /// Converts the specified year to a four-digit year by using the DefaultYear property
    /// to determine the appropriate century.
    ///
    ///
    /// An integer between 0 and 99 representing a year.
    /// 
    /// 
    /// A four-digit year that corresponds to the value of the year parameter.
    /// 
    ///
    /// year is negative.
    /// 
    public int toFourDigitYear(int year) {
        if (year < 0) {
            throw new ArgumentOutOfRangeException2("year");
        }
        if (year < 100) {
            // Picks the century so the year is at most the default year; with a default of 2029,
            // 29 gives 2029 and 30 gives 1930.
            return ((getDefaultYear() / 100) - (((year > (getDefaultYear() % 100))) ? 1 : 0)) * 100 + year;
        }
        return year;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    static long getTimeTicks(int hour, int minute, int second, int millisecond) {
        if ((hour < 0) || (hour >= 24) || (minute < 0) || (minute >= 60) || (second < 0) ||
                (second >= 60)) {
            // Hour, minute and second share one exception with a null parameter name.
            throw new ArgumentOutOfRangeException2(null);
        }
        if ((millisecond < 0) || (millisecond >= 1000)) {
            throw new ArgumentOutOfRangeException2("millisecond");
        }
        return getTimeOfDayTicks(hour, minute, second) + (millisecond * 10000L);
    }

    
    static long getTimeOfDayTicks(int hour, int minute, int second) {    	
        long tot = (hour * 3600L) + (minute * 60L) + second; 
        // Keeps seconds times 10^7 within a signed 64-bit tick count.
        if ((tot > 922337203685L) || (tot < -922337203685L)) {
            throw new ArgumentOutOfRangeException2("Overflow_TimeSpanTooLong");
        }
        return tot * 10000000;
    }

    DateTime2 addScaledTicks(DateTime2 time, double m, int s) {
        // Rounds half away from zero to whole milliseconds; 1.5 gives 2 and -1.5 gives -2.
        long tks = (long) (m * (double) s + ((m >= 0) ? 0.5 : -0.5));
        // About 10000 years in milliseconds; larger shifts are rejected before the tick multiply
        // can overflow.
        if ((tks <= -315537897600000L) || (tks >= 315537897600000L)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        tks = time.getTicks() + (tks * 10000);
        MonthLengths.checkRange(tks, getMinDate(), getMaxDate());
        return new DateTime2(tks);
    }

    int getWeekOfYear(DateTime2 time, int firstDay) {
        // Simple implementation used for the first-day rule
        int d = getDayOfYear(time) - 1;
        int wl = d % 7;
        // Adding 14 keeps the left side positive before the modulo.
        int offset = (getDayOfWeek(time) - wl - firstDay + 14) % 7;
        // For example day 10, a Wednesday (3), with weeks starting on Sunday: d = 9, wl = 2,
        // offset = 1, giving week 2.
        return ((d + offset) / 7 + 1);
    }

    void checkReadOnly() {
        if (readOnly) {
            throw new InvalidOperationException2("InvalidOperation_ReadOnly");
        }
    }

    int getWeekOfYearRule(DateTime2 time, int rule, int firstDay, int minWeekDays) {
        int day = getDayOfYear(time) - 1, minOffset;
        // Offset of the first week start from the first day of the year, kept within 0 to 6 by
        // adding 14.
        minOffset =
                (firstDay - (getDayOfWeek(time) - (day % 7)) + 14) % 7;
        // A first partial week shorter than minWeekDays belongs to the previous year, so the
        // offset moves back 7 days.
        minOffset = (minOffset != 0 && minOffset >= minWeekDays ? minOffset - 7 : minOffset);
        // The date can fall in the last week of the previous year, so retry from the end of that year
        if (day - minOffset < 0) {
            // Subtracting day + 1 days lands on the last day of the previous year.
            return getWeekOfYearRule(time.addDays(-(day + 1)), rule, firstDay, minWeekDays);
        }
        return (((day - minOffset) / 7) + 1);
    }
}
