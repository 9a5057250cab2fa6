/*
 * Hebrew calendar that forwards almost every date query and conversion to a CalendarHelper built
 * from the Hebrew calendar data, passing itself to that helper. Only the era count, the min and
 * max dates, the calendar type and the two-digit year limit are answered here. twoDigitYearMax
 * uses -1 as an unset marker and is filled with 4362 on first read. Both validateYear and
 * deepClone read it through getTwoDigitYearMax, so either call fills in the default.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.shaded.library.core.internal.attributes.KeepAttribute;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarData;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;

@KeepAttribute
public class HebrewCalendar extends Glyph {
    /**
     * Built at field initialisation with this instance; every delegating method shares this one
     * helper.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getHebrewData());

    public static int ERA = 1;

    public HebrewCalendar() {
    }

    @Override
    public int getEraCount() {
        // Fixed at 1 here, rather than taken from the helper's era list that getEras returns.
        return 1;
    }

    /**
     * Gets the list of eras in the HebrewCalendar.
     */
    @Override
    public int[] getEras() {
        return this.helper.getEras();
    }

    /**
     * Gets the latest date and time supported by this calendar.
     */
    @Override
    public DateFormatter getMaxDate() {
        // Returns copy() of the shared maximum, as GregorianCalendar2 does.
        return DateFormatter.maxValue.copy();
    }

    /**
     * Gets the earliest date and time supported by this calendar.
     */
    @Override
    public DateFormatter getMinDate() {
        return DateFormatter.minValue.copy();
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 marks the limit as unset; the first read stores 4362 in the field, so later reads and
        // clones see that value.
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 4362;
        }

        return this.twoDigitYearMax;
    }

    /**
     * Sets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        // Modifiability is checked before the range. The upper bound comes from the helper's data
        // rather than a fixed year.
        super.ensureModifiable();

        if (value < 99 || value > this.helper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }

        this.twoDigitYearMax = value;
    }

    /**
     * Returns a DateFormatter that is the specified number of months away from the given date.
     */
    @Override
    public DateFormatter addMonths(DateFormatter time, int months) {
        // Month arithmetic is left entirely to the helper; this class adds no range check of its
        // own.
        return this.helper.addMonths(time, months);
    }

    @Override
    public DateFormatter addYears(DateFormatter time, int years) {
        return this.helper.addYears(time, years);
    }

    @Override
    public int getDayOfMonth(DateFormatter time) {
        return this.helper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateFormatter time) {
        return this.helper.getDayOfWeek(time);
    }

    @Override
    public int getDayOfYear(DateFormatter time) {
        return this.helper.getDayOfYear(time);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        return this.helper.getDaysInMonth(year, month, era);
    }

    @Override
    public int getDaysInYear(int year, int era) {
        return this.helper.getDaysInYear(year, era);
    }

    @Override
    public int getEra(DateFormatter time) {
        return this.helper.getEra(time);
    }

    @Override
    public int getLeapMonth(int year, int era) {
        return this.helper.getLeapMonth(year, era);
    }

    @Override
    public int getMonth(DateFormatter time) {
        return this.helper.getMonth(time);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return this.helper.getMonthsInYear(year, era);
    }

    @Override
    public int getWeekOfYear(DateFormatter time, int rule, int firstDayOfWeek) {
        // Week numbers also come from the helper rather than the inherited computation.
        return this.helper.getWeekOfYear(time, rule, firstDayOfWeek);
    }

    @Override
    public int getYear(DateFormatter time) {
        return this.helper.getYear(time);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        return this.helper.isLeapDay(year, month, day, era);
    }

    @Override
    public boolean isValidDay(int year, int month, int era) {
        return this.helper.isValidDay(year, month, era);
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        return this.helper.isLeapYear(year, era);
    }

    @Override
    public DateFormatter toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return this.helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int validateYear(int year) {
        // Reads the limit through getTwoDigitYearMax rather than the field, so the -1 marker is
        // replaced by 4362 before the helper sees it.
        return this.helper.normalizeYear(year, this.getTwoDigitYearMax());
    }

    @Override
    public int getCalendarType() {
        // Same type code, 1, as GregorianCalendar2.
        return 1;
    }

    @Override
    public Object deepClone() {
        HebrewCalendar calendar = new HebrewCalendar();
        // getTwoDigitYearMax fills in the default on the source first, and the copy then goes
        // through the setter's check against the helper's maximum year. Only this setting is
        // copied; the new instance builds its own helper.
        calendar.setTwoDigitYearMax(this.getTwoDigitYearMax());

        return calendar;
    }
}
