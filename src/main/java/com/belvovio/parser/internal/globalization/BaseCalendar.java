/*
 * Abstract calendar that converts between DateTime2 tick counts and calendar fields, where 10,000
 * ticks make one millisecond. Subclasses supply era, month, year and leap rules, and this class
 * builds time-of-day getters, interval addition, week numbering and range checks on top of those
 * abstract methods. Overloads without an era forward era 0. A readOnly flag guards mutation:
 * setTwoDigitYearMax calls checkReadOnly, clone yields a writable deep copy and getReadOnly yields
 * a read-only one.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.calendars.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;

/**
 * The root of all calendars
 */
@Serializable2
public abstract class BaseCalendar implements DeepCloneable, Cloneable {
    public static int defaultEra = 0;

    protected BaseCalendar() {
    }

    public int getAlgorithmType() {
        return 0;
    }

    public abstract int[] getEras();

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * addInterval and isYearInRange read the upper limit through this method, so a subclass
     * override narrows both.
     */
    public DateTime2 getMaxDate() {
        return DateTime2.maxDate.copy();
    }

    public DateTime2 getMinDate() {
        return DateTime2.minDate.copy();
    }

    public int getTwoDigitYearMax() {
        return this.twoDigitYearMax;
    }

    public void setTwoDigitYearMax(int value) {
        checkReadOnly();
        this.twoDigitYearMax = value;
    }

    public abstract int getMaxEra();

    public DateTime2 addDays(DateTime2 time, int days) {
        // 86,400,000 milliseconds make a day; addInterval rounds the product and converts it to
        // ticks.
        return addInterval(time, days, 86400000);
    }

    public DateTime2 addHours(DateTime2 time, int hours) {
        return addInterval(time, hours, 3600000);
    }

    public DateTime2 addMilliseconds(DateTime2 time, double milliseconds) {
        return addInterval(time, milliseconds, 1);
    }

    public DateTime2 addMinutes(DateTime2 time, int minutes) {
        return addInterval(time, minutes, 60000);
    }

    public abstract DateTime2 addMonths(DateTime2 time, int months);

    public DateTime2 addSeconds(DateTime2 time, int seconds) {
        return addInterval(time, seconds, 1000);
    }

    public DateTime2 addWeeks(DateTime2 time, int weeks) {
        return addDays(time, weeks * 7);
    }

    public abstract DateTime2 addYears(DateTime2 time, int years);

    public abstract int getDayOfMonth(DateTime2 time);

    public abstract int getDayOfWeek(DateTime2 time);

    public abstract int getDayOfYear(DateTime2 time);

    public int getDaysInMonth(int year, int month) {
        return getDaysInMonth(year, month, 0);
    }

    public abstract int getDaysInMonth(int year, int month, int era);

    public int getDaysInYear(int year) {
        return getDaysInYear(year, 0);
    }

    public abstract int getDaysInYear(int year, int era);

    public abstract int getEra(DateTime2 time);

    public int getHour(DateTime2 time) {
        // 36,000,000,000 ticks make one hour, so the quotient counts whole hours since tick 0 and
        // % 24 keeps the hour of the day.
        return (int) (time.getTicks() / 36000000000l % 24);
    }

    public int getLeapMonth(int year) {
        return getLeapMonth(year, 0);
    }

    /**
     * Only a leap year is scanned; the first month for which isLeapMonth is true is returned, and
     * 0 means there is none.
     */
    public int getLeapMonth(int year, int era) {
        if (isLeapYear(year, era)) {
            int months = getMonthsInYear(year, era);
            for (int month = 1; month <= months; month++) {
                if (isLeapMonth(year, month, era))
                    return month;
            }
        }
        return 0;
    }

    public double getMillisecond(DateTime2 time) {
        return (time.getTicks() / 10000) % 1000;
    }

    public int getMinute(DateTime2 time) {
        return (int) (time.getTicks() / 600000000l % 60);
    }

    public abstract int getMonth(DateTime2 time);

    public int getMonthsInYear(int year) {
        return getMonthsInYear(year, 0);
    }

    public abstract int getMonthsInYear(int year, int era);

    public int getSecond(DateTime2 time) {
        return (int) (time.getTicks() / 10000000l % 60);
    }

    public int getWeekOfYear(DateTime2 time, int rule, int firstDayOfWeek) {
        // firstDayOfWeek is a weekday number from 0 to 6. Rule 0 counts from the week holding day
        // 1, rule 1 needs a full seven-day first week, and rule 2 needs a first week of at least
        // four days.
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6)
            throw new ArgumentException4("firstDayOfWeek");
        switch (rule) {
            case 0:
                return getFirstDayWeekOfYear(time, firstDayOfWeek);
            case 1:
                return getWeekOfYearByRule(time, rule, firstDayOfWeek, 7);
            case 2:
                return getWeekOfYearByRule(time, rule, firstDayOfWeek, 4);
        }
        throw new ArgumentException4("rule");
    }

    public abstract int getYear(DateTime2 time);

    public boolean isValidDay(int year, int month, int day) {
        return isValidDay(year, month, day, 0);
    }

    public abstract boolean isValidDay(int year, int month, int day, int era);

    public boolean isLeapMonth(int year, int month) {
        return isLeapMonth(year, month, 0);
    }

    public abstract boolean isLeapMonth(int year, int month, int era);

    public boolean isLeapYear(int year) {
        return isLeapYear(year, 0);
    }

    public abstract boolean isLeapYear(int year, int era);

    boolean isDayInRange(int year, int month, int day, int era) {
        return isMonthInRange(year, month, era) && day >= 1 && day <= getDaysInMonth(year, month, era);
    }

    boolean isMonthInRange(int year, int month, int era) {
        return isYearInRange(year, era) && month >= 1 && month <= getMonthsInYear(year, era);
    }

    boolean isYearInRange(int year, int era) {
        return year >= getYear(getMinDate()) && year <= getYear(getMaxDate());
    }

    @Override
    public Object clone() {
        // deepClone copies the state, then the copy is made writable even when the source is
        // read-only.
        BaseCalendar cal = (BaseCalendar) deepClone();
        cal.setReadOnly(false);
        return cal;
    }

    public static BaseCalendar getReadOnly(BaseCalendar calendar) {
        if (calendar == null)
            throw new ArgumentNullException2("calendar");
        // An already read-only calendar is returned itself; otherwise a clone is marked read-only
        // and the argument stays writable.
        if (calendar.isReadOnly())
            return calendar;
        BaseCalendar cal = (BaseCalendar) calendar.clone();
        cal.setReadOnly(true);
        return cal;
    }

    public DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        return toDateTime(year, month, day, hour, minute, second, millisecond, 0);
    }

    public abstract DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era);

    public int toFourDigitYear(int year) {
        if (year < 0)
            throw new ArgumentException4("year");
        if (year < 100) {
            // Expands the year into the century window that ends at twoDigitYearMax. With 2029, 29
            // gives (20 - 0) * 100 + 29 = 2029, while 30 is above 29 and gives (20 - 1) * 100 + 30
            // = 1930.
            return (getTwoDigitYearMax() / 100 - (year <= getTwoDigitYearMax() % 100 ? 0 : 1)) * 100 + year;
        }
        return year;
    }

    void setReadOnly(boolean value) {
        readOnly = value;
    }

    static long toTimeTicks(int hour, int minute, int second, int millisecond) {
        // Every field is checked before conversion, so an out-of-range value never spills into the
        // next unit.
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
            throw new ArgumentException4(null);
        if (millisecond < 0 || millisecond >= 1000)
            throw new ArgumentException4("millisecond");

        return toTimeSpanTicks(hour, minute, second) + millisecond * 10000l;
    }

    static long toTimeSpanTicks(int hour, int minute, int second) {
        long totalSeconds = hour * 3600l + minute * 60l + second;
        // The limit is about Long.MAX_VALUE / 10,000,000 seconds, which keeps the multiplication
        // by ticks per second inside a long.
        if (totalSeconds > 922337203685l || totalSeconds < -922337203685l)
            throw new ArgumentException4("Overflow_TimeSpanTooLong");
        return totalSeconds * 10000000l;
    }

    /*package*/DateTime2 addInterval(DateTime2 time, double value, int scale) {
        // Rounds half away from zero: 1.5 with scale 1 gives 2 and -1.5 gives -2. For
        // addDays(time, 1), millis is 86,400,000 and the tick shift below is 864,000,000,000.
        long millis = (long) (value * scale + (value >= 0 ? 0.5 : -0.5));
        // Intervals of this size are rejected before any tick arithmetic; the resulting ticks are
        // then checked against this calendar's getMinDate and getMaxDate.
        if (millis <= -315537897600000l || millis >= 315537897600000l)
            throw new ArgumentException4("value");
        long ticks = time.getTicks() + millis * 10000;
        CalendarHelper.checkTicksInRange(ticks, this.getMinDate(), this.getMaxDate());
        return new DateTime2(ticks);
    }

    /*package*/int getFirstDayWeekOfYear(DateTime2 time, int firstDayOfWeek) {
        int d = getDayOfYear(time) - 1;
        int d2 = d % 7;
        // (getDayOfWeek - d % 7) gives the weekday of day 1 modulo 7, and the offset adds the days
        // of the leading partial week. Example: day 1 is a Wednesday (3) and firstDayOfWeek is 0.
        // Day 5 has d = 4 and offset (0 - 4 - 0 + 14) % 7 = 3, so (4 + 3) / 7 + 1 = 2.
        return (d + (getDayOfWeek(time) - d2 - firstDayOfWeek + 14) % 7) / 7 + 1;
    }

    void checkReadOnly() {
        // Raised by setTwoDigitYearMax on a calendar obtained from getReadOnly.
        if (readOnly)
            throw new ArgumentException2("InvalidOperation_ReadOnly");
    }

    /*package*/int getWeekOfYearByRule(DateTime2 time, int rule, int firstDayOfWeek, int minimumDays) {
        int d = getDayOfYear(time) - 1;
        //
        // Based on  day of Year [0...365)
        // Adjust the first day of week in the year.
        //
        int daysWeekCount = (getDayOfWeek(time) - d % 7);
        //
        // We wants FirstDayOfWeek to be a positive number, so it will be easy to
        // divide it by 7.
        //
        int badRelation = (firstDayOfWeek - daysWeekCount + 14) % 7;

        // badRelation is the number of days from day 1 to the first firstDayOfWeek. When that
        // leading stretch holds at least minimumDays days it counts as week 1 and is shifted back
        // by 7. With minimumDays 7 this never happens, because badRelation is at most 6.
        if (badRelation != 0 && badRelation >= minimumDays)
            badRelation -= 7;

        // Example with day 1 a Wednesday and firstDayOfWeek 0: badRelation is 4. With minimumDays
        // 4 it becomes -3, and day 1 gives w = 3, which is week 1. With minimumDays 7, day 1 gives
        // w = -4.
        int w = d - badRelation;

        if (w >= 0)
            return (w / 7 + 1);

        // A negative w means the date falls before week 1, so the result is the week of the
        // previous year's last day, d + 1 days earlier.
        return getWeekOfYearByRule(time.addDays((double) -(d + 1)), rule, firstDayOfWeek, minimumDays);
    }

    /**
     * Changed only through setReadOnly, which clone and getReadOnly call.
     */
    private boolean readOnly;
    /**
     * -1 marks an unset value; HijriCalendar substitutes its own default when it reads it.
     */
    int twoDigitYearMax = -1;
}
