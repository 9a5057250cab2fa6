/*
 * Provides a Japanese era calendar by passing nearly every date query and conversion to an
 * EraCalendarHelper built over CalendarMath's Japanese era table. The class itself keeps only the
 * lower supported date, the two-digit-year limit stored in Calendar2 and its own year-range check.
 * Writes to that limit pass checkReadOnly and a range check of 99 to the helper's maximum year.
 * deepClone builds a fresh calendar that copies only that limit.
 */
package com.belvovio.parser.internal.globalization.calendar;

import com.belvovio.parser.internal.c.a.e.internal.culture.CalendarMath;
import com.belvovio.parser.internal.lib.dotnet.runtime.internal.culture.EraCalendarHelper;
import com.belvovio.parser.internal.lib.dotnet.runtime.system.DateTime;
import com.belvovio.parser.internal.lib.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;

public class JapaneseCalendar extends Calendar2 {
    /**
     * 1 January 1912, the lower bound reported by getMinSupportedDateTime; the same instance is
     * returned on each call.
     */
    static final DateTime minSupportedDate = new DateTime(1912, 1, 1);
    /**
     * Built per instance with this calendar passed in, so each helper is tied to the calendar that
     * owns it.
     */
    EraCalendarHelper calendarData = new EraCalendarHelper(this, CalendarMath.getJapaneseEras());

    public JapaneseCalendar() {
    }

    @Override
    public int[] getEras() {
        return calendarData.getEras();
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MaxValue.Clone();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return minSupportedDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 in the inherited field marks an unset limit; the first read stores 99 there, so
        // reading changes state.
        if (super.twoDigitYearMax == -1) {
            super.twoDigitYearMax = 99;
        }
        return super.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // Accepts 99 through the helper's maximum year inclusive; for example, 98 throws
        // ArgumentOutOfRangeException named year.
        if (value >= 99 && value <= calendarData.getMaxYear()) {
            super.twoDigitYearMax = value;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getEra(DateTime time) {
        return calendarData.getEra(time);
    }

    @Override
    public int getYear(DateTime time) {
        return calendarData.getYear(time);
    }

    @Override
    public int getMonth(DateTime time) {
        return calendarData.getMonth(time);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        return calendarData.getDaysInMonth(year, month, era);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return calendarData.getMonthsInYear(year, era);
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return calendarData.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return calendarData.getDayOfWeek(time);
    }

    @Override
    public int getDaysInYear(int year, int era) {
        return calendarData.getDaysInYear(year, era);
    }

    @Override
    public int getWeekOfYear(DateTime time, int rule, int firstDayOfWeek) {
        return calendarData.getWeekOfYear(time, rule, firstDayOfWeek);
    }

    @Override
    public int getDayOfYear(DateTime time) {
        return calendarData.getDayOfYear(time);
    }

    @Override
    public boolean isLeapMonth(int year, int era) {
        return calendarData.isLeapMonth(year, era);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return calendarData.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int checkYear(int year) {
        // Rejects zero, negative years and years above the helper's maximum, and returns any other
        // year unchanged, with no two-digit expansion.
        if (year <= 0) {
            throw new ArgumentOutOfRangeException("year");
        } else if (year > calendarData.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        } else {
            return year;
        }
    }

    @Override
    public int getEraCount() {
        // Counted from the same helper list that getEras() returns.
        return calendarData.getEras().length;
    }

    @Override
    public Object deepClone() {
        JapaneseCalendar copy = new JapaneseCalendar();
        // The setter runs checkReadOnly and the range check again on the copied value. Reading the
        // limit from this instance first stores the default of 99 here if it was unset.
        copy.setTwoDigitYearMax(getTwoDigitYearMax());
        return copy;
    }
}
