/*
 * Implements a single-era solar calendar starting at 1 January 1912. Date arithmetic, field
 * extraction and validation are forwarded to a FilterParams built from the solar era table in
 * MonthLengths. toFourDigitYear treats every accepted year as already complete, so the defaultYear
 * pivot plays no part in year conversion here. The pivot is still lazily defaulted, range-checked
 * when set and copied on clone.
 */
package com.belvovio.parser.internal.common.runtime.framework.internal.globalization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.FilterParams;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.MonthLengths;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.DateTime;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.Serializable2;

@Serializable2
public class SolarEraCalendar extends Calendar2 {
    /**
     * Shared by every instance and returned directly from getMinDate.
     */
    static final DateTime minDate = new DateTime(1912, 1, 1);
    /**
     * Initialized after the Calendar2 constructor runs, with this instance passed in. All
     * forwarding methods and the maximum-year checks read from it.
     */
    FilterParams filter = new FilterParams(this, MonthLengths.getSolarEraInfo());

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
        // Hands back the result of copy() on the shared maximum, whereas getMinDate returns the
        // static minDate itself.
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinDate() {
        return minDate;
    }

    @Override
    public int getDefaultYear() {
        if (defaultYear == -1) {
            // -1 marks an unset pivot, which is replaced by 99 on first read.
            defaultYear = 99;
        }
        return defaultYear;
    }

    @Override
    public void setDefaultYear(int year) {
        super.checkReadOnly();

        // Valid pivots run from 99 to the filter's maximum year inclusive. For example, 98 throws
        // and 99 is stored.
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
        // Zero and negative years are rejected before the upper bound is checked.
        if (year <= 0)
            throw new ArgumentOutOfRangeException2("year");
        if (year > filter.getMaxYear())
            throw new ArgumentOutOfRangeException2("year");
        // No pivot is applied: a year of 45 comes back as 45, not expanded into another century.
        return year;
    }

    @Override
    public int getCalendarType() {
        return CalendarType.SOLAR_CALENDAR;
    }

    public Object deepClone() {
        SolarEraCalendar clone = new SolarEraCalendar();
        // Copies the pivot through setDefaultYear, so it passes the same read-only and range
        // checks as a caller's set. The clone gets its own new filter.
        clone.setDefaultYear(getDefaultYear());
        return clone;
    }
}
