/*
 * Implements a single-era solar calendar. Date arithmetic, field extraction and validation are all
 * forwarded to a FilterParams built from the Gregorian era table in MonthLengths. The class itself
 * keeps the inherited defaultYear pivot, which is lazily defaulted and range-checked when set, and
 * it reports the full DateTime range and handles cloning. toFourDigitYear ties these together by
 * handing the current pivot to the filter.
 */
package com.belvovio.parser.internal.common.runtime.framework.internal.globalization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.FilterParams;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.MonthLengths;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.DateTime;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.Serializable2;

@Serializable2
public class GregorianEraCalendar extends Calendar2 {
    /**
     * Built in a field initializer, so it runs after the Calendar2 constructor and receives this
     * instance. Every forwarding method below depends on it being set.
     */
    FilterParams filter = new FilterParams(this, MonthLengths.getGregorianEraInfo());

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return filter.getEras();
    }

    @Override
    public DateTime getMaxDate() {
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinDate() {
        return DateTime.MIN_VALUE.copy();
    }

    @Override
    public int getDefaultYear() {
        // -1 marks an unset pivot. The first read replaces it with 4362, and later reads return
        // the stored value, including one set through setDefaultYear.
        if (defaultYear == -1) {
            defaultYear = 4362;
        }
        return defaultYear;
    }

    @Override
    public void setDefaultYear(int year) {
        // Runs before the range check, so the read-only state is checked even for a year that
        // would then be rejected.
        super.checkReadOnly ();

        // Accepted years run from 99 up to the filter's maximum year inclusive. For example, 98 is
        // rejected and 99 is stored.
        if (year < 99 || year > filter.getMaxYear())
            throw new ArgumentOutOfRangeException2("year");

        defaultYear = year;
    }

    @Override
    public DateTime addMonths(DateTime d, int months) {
        return filter.addMonths(d, months);
    }

    @Override
    public DateTime addYears(DateTime d, int years) {
        return filter.addYears(d, years);
    }

    @Override
    public int getDayOfMonth(DateTime d) {
        return filter.getDayOfMonth(d);
    }

    @Override
    public int getDayOfWeek(DateTime d) {
        return filter.getDayOfWeek(d);
    }

    @Override
    public int getDayOfYear(DateTime d) {
        return filter.getDayOfYear(d);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        return filter.getDaysInMonth(year, month, era);
    }

    @Override
    public int getDaysInYear(int year, int era) {
        return filter.getDaysInYear(year, era);
    }

    @Override
    public int getEra(DateTime date) {
        return filter.getEra(date);
    }

    @Override
    public int getLeapMonth(int year, int era) {
        return filter.getLeapMonth(year, era);
    }

    @Override
    public int getMonth(DateTime date) {
        return filter.getMonth(date);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return filter.getMonthsInYear(year, era);
    }

    @Override
    public int getWeekOfYearFor(DateTime date, int rule, int firstDayOfWeek) {
        return filter.getWeekOfYear(date, rule, firstDayOfWeek);
    }

    @Override
    public int getYear(DateTime date) {
        return filter.getYear(date);
    }

    @Override
    public boolean isValidDay(int year, int month, int day, int era) {
        return filter.isValidDay(year, month, day, era);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day) {
        return filter.isLeapDay(year, month, day);
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        return filter.isLeapYear(year, era);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return filter.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int toFourDigitYear(int year) {
        // Passes getDefaultYear() rather than the raw field, so an unset pivot is first resolved
        // to 4362 before the filter sees it.
        return filter.toFourDigitYear(year, getDefaultYear());
    }

    public static int formatVersion = 1;

    @Override
    public int getCalendarType() {
        return CalendarType.SOLAR_CALENDAR;
    }

    public Object deepClone() {
        // The copy builds its own new filter and carries over only the pivot. The pivot goes
        // through setDefaultYear, so it is range-checked again on the clone.
        GregorianEraCalendar clone = new GregorianEraCalendar();
        clone.setDefaultYear(getDefaultYear());
        return clone;
    }
}
