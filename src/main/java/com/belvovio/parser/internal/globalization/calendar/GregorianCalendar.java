package com.belvovio.parser.internal.globalization.calendar;

import com.belvovio.parser.internal.c.a.e.internal.culture.CalendarMath;
import com.belvovio.parser.internal.shared.core.runtime.system.DateTime;
import com.belvovio.parser.internal.shared.core.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents the Gregorian calendar.
 */
public class GregorianCalendar extends Calendar2 {

    /**
     * The era number of this calendar's only era.
     */
    public static int CURRENT_ERA = 1;

    int calendarType;


    /**
     * Initializes a new instance of the Gregorian class
     */
    public GregorianCalendar() {
        this(1);
    }

    /**
     * Initializes a new instance of the GregorianCalendar class
     */
    public GregorianCalendar(int type) {
        // Only types 1 to 12 are accepted. The value is stored and copied by deepClone but not
        // otherwise used in the calculations here.
        if (type < 1 || type > 12) {
            throw new ArgumentOutOfRangeException("type");
        }

        this.calendarType = type;
    }

    /**
     * Gets the calendar type.
     */
    public int getCalendarType() {
        return this.calendarType;
    }

    /**
     * Gets the eras that are used in System.Globalization.GregorianCalendar object.
     */
    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    /**
     * Gets the latest date and time supported by thesystem.Globalization.GregorianCalendar type.
     */

    @Override
    public DateTime getMaxDate() {
        return DateTime.MaxValue.Clone();
    }

    /**
     * Gets the earliest date and time supported by the system.Globalization.GregorianCalendar type.
     */

    @Override
    public DateTime getMinDate() {
        return DateTime.MinValue.Clone();
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks "not set yet". The first read fixes it at 2029, so two-digit years fall in 1930
        // to 2029 unless changed.
        if (super.twoDigitYearMax == -1) {
            super.twoDigitYearMax = 2029;
        }

        return super.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();

        // The maximum must be a year of at least three digits and within the 9999 year range.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        super.twoDigitYearMax = value;
    }

    /**
     * Returns the day of month part for the specified time
     */
    @Override
    public int getDayOfMonth(DateTime time) {
        return CalendarMath.datePart(time.getTicks(), 3);
    }

    /**
     * Returns the day of week part for the specified time
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // Ticks are 100 ns units, so 864000000000 is one day. Adding 1 makes day 0 (1 January of
        // year 1) come out as 1, Monday, so the result runs 0 = Sunday to 6 = Saturday. For
        // example, ticks 0 gives (0 + 1) % 7 = 1.
        return (int) ((time.getTicks() / 864000000000L + 1) % 7);
    }

    /**
     * Returns the day of year part for the specified time
     */
    @Override
    public int getDayOfYear(DateTime time) {
        return CalendarMath.datePart(time.getTicks(), 1);
    }

    /**
     * Returns the days in the month of the specified year and
     * era of this calendar.
     */
    @Override
    public int getDaysInMonth(int year, int month, int era) {
        // Era 0 is accepted as "current era" alongside this calendar's only era, 1. Any other
        // value is rejected.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }

        int[] days;
        // Leap rule: divisible by 4, except centuries, unless divisible by 400. So 1900 has 365
        // days and 2000 has 366.
        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
            days = CalendarMath.daysToMonth366;
        } else {
            days = CalendarMath.daysToMonth365;
        }

        int index = month - 1;
        // The table holds running day totals at each month boundary, so one month's length is the
        // difference of two neighbours. For a leap-year February that is 60 - 31 = 29.
        return days[index + 1] - days[index];
    }

    /**
     * Gets the number of days that are available in the specified year in the specified era.
     */
    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
            return 366;
        }

        return 365;
    }

    private static Calendar2 instance;

    public static Calendar2 getDefaultInstance() {
        // Created once on first call and then shared by every caller.
        if (instance == null) {
            instance = new GregorianCalendar();
        }
        return instance;
    }

    /**
     * Returns the era for the specified time
     */
    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    /**
     * Returns the month part for the specified time
     */
    @Override
    public int getMonth(DateTime time) {
        return CalendarMath.datePart(time.getTicks(), 2);
    }

    /**
     * Gets the semantic representation of the number of months in the specified year
     * in the specified calendar era.
     */
    @Override
    public int getMonthsInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        return 12;
    }

    /**
     * Returns the week of the year that includes the date in the specified time value.
     */
    @Override
    public int getWeekOfYear(DateTime time, int rule, int firstDayOfWeek) {
        // Day numbers follow getDayOfWeek: 0 is Sunday and 6 is Saturday.
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }

        switch (rule) {
            // Rule 0 counts the week holding 1 January as week 1. Rules 1 and 2 differ only in how
            // many days of the first week must fall in the new year: 7 or 4.
            case 0: // first day
                return super.getWeekOfYearFirstDay(time, firstDayOfWeek);
            case 1: // first full week
                return CalendarMath.weekOfYear(this, time, firstDayOfWeek, 7, 365);
            case 2: // first four-day week
                return CalendarMath.weekOfYear(this, time, firstDayOfWeek, 4, 365);
        }

        throw new ArgumentOutOfRangeException("rule");
    }

    /**
     * Returns the year part for the specified time
     */
    @Override
    public int getYear(DateTime time) {
        return CalendarMath.datePart(time.getTicks(), 0);
    }

    /**
     * Determines whether the specified date in the specified era is a leap year
     */
    @Override
    public boolean isLeapYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (year % 4 != 0) {
            return false;
        }

        if (year % 100 != 0) {
            return true;
        }

        return year % 400 == 0;
    }

    /**
     * Returns a DateTime for the specified date and time in the specified era.
     */
    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // The era is checked here, but year, month, day and time ranges are left to the DateTime
        // constructor.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        return new DateTime(year, month, day, hour, minute, second, millisecond);
    }

    /**
     * Rejects years above 9999 and otherwise delegates to the base calendar.
     */
    @Override
    public int getMonthsInYearChecked(int year) {
        // Only the upper bound is checked here; anything else is left to the base calendar.
        if (year > 9999)
            throw new ArgumentOutOfRangeException("year");
        return super.getMonthsInYearChecked(year);
    }

    @Override
    public int getMinEra() {
        return 1;
    }

    /**
     * Returns a copy with the same calendar type and two-digit year maximum.
     */
    @Override
    public Object deepClone() {
        GregorianCalendar gregorianCalendar1 = new GregorianCalendar(this.getCalendarType());
        // The copy is freshly constructed and not read-only, so setting the maximum cannot fail
        // the writable check. Reading the source's value may fix it at 2029 if it was still unset.
        gregorianCalendar1.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return gregorianCalendar1;
    }
}
