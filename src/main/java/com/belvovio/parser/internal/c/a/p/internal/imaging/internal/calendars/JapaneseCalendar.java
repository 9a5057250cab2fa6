/*
 * Japanese calendar that hands date arithmetic, field extraction, leap tests and conversion to a
 * CalendarHelper built from the Japanese calendar data. The helper's era list drives both getEras
 * and getEraCount. Its maximum year bounds setTwoDigitYearMax and validateYear. The earliest
 * supported date is a shared static value, while the latest is the general maximum. A two-digit
 * year limit of -1 is read as unset and replaced with 99.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.shaded.library.core.internal.attributes.KeepAttribute;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarData;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;

@KeepAttribute
public class JapaneseCalendar extends Glyph {
    /**
     * The earliest date this calendar reports, built from year, month and day and shared by every
     * instance.
     */
    final static DateFormatter MinDate = new DateFormatter(1868, 9, 8);
    /**
     * Built with this instance and the Japanese data at field initialisation; every delegating
     * method uses this one helper.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getJapaneseData());

    public JapaneseCalendar() {
    }

    @Override
    public int getEraCount() {
        // Counted from the same helper list that getEras returns.
        return helper.getEras().length;
    }

    /**
     * Gets the list of eras in the JapaneseCalendar.
     */
    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    /**
     * Gets the latest date and time supported by this calendar.
     */
    @Override
    public DateFormatter getMaxDate() {
        // Returns copy() of the shared general maximum.
        return DateFormatter.maxValue.copy();
    }

    /**
     * Gets the earliest date and time supported by this calendar.
     */
    @Override
    public DateFormatter getMinDate() {
        // Returns the static MinDate itself rather than a copy, so every caller gets the same
        // object.
        return JapaneseCalendar.MinDate;
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 marks the limit as unset; the first read stores 99, which is also the lowest value
        // setTwoDigitYearMax accepts.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }

        return twoDigitYearMax;
    }

    /**
     * Sets the last year of a 100-year range that can be represented by a 2-digit year.
     */
    @Override
    public void setTwoDigitYearMax(int value) {
        // Instances that may not be modified throw here before the range check; the upper bound is
        // the helper's maximum year.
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
    public DateFormatter addMonths(DateFormatter date, int months) {
        return this.helper.addMonths(date, months);
    }

    @Override
    public DateFormatter addYears(DateFormatter date, int years) {
        return this.helper.addYears(date, years);
    }

    @Override
    public int getDayOfMonth(DateFormatter date) {
        return this.helper.getDayOfMonth(date);
    }

    @Override
    public int getDayOfWeek(DateFormatter date) {
        return this.helper.getDayOfWeek(date);
    }

    @Override
    public int getDayOfYear(DateFormatter date) {
        return this.helper.getDayOfYear(date);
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
    public int getEra(DateFormatter date) {
        return this.helper.getEra(date);
    }

    @Override
    public int getLeapMonth(int year, int era) {
        return this.helper.getLeapMonth(year, era);
    }

    @Override
    public int getMonth(DateFormatter date) {
        return this.helper.getMonth(date);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return this.helper.getMonthsInYear(year, era);
    }

    @Override
    public int getWeekOfYear(DateFormatter date, int firstDayOfWeek, int minimumDays) {
        // The parameter names differ from the Hebrew override, but both pass their two int
        // arguments to the helper in the same order.
        return this.helper.getWeekOfYear(date, firstDayOfWeek, minimumDays);
    }

    @Override
    public int getYear(DateFormatter date) {
        return this.helper.getYear(date);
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
    boolean isLeapYearInEra(int year, int era) {
        // Package-private hook, overridden so that era-relative leap checks on this instance also
        // go to the helper.
        return this.helper.isLeapYearInEra(year, era);
    }

    @Override
    public DateFormatter toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return this.helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int validateYear(int year) {
        // The year is returned as given, with no two-digit expansion: 30 stays 30, while 0,
        // negatives and anything above the helper's maximum year throw.
        if (year <= 0) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (year > this.helper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }

        return year;
    }

    @Override
    public int getCalendarType() {
        // Type code 4, unlike the 1 of GregorianCalendar2 and HebrewCalendar.
        return 4;
    }

    @Override
    public Object deepClone() {
        JapaneseCalendar calendar = new JapaneseCalendar();
        // Reading through getTwoDigitYearMax turns an unset -1 into 99 before it is copied, and 99
        // passes the setter's lower bound; only this setting carries over.
        calendar.setTwoDigitYearMax(this.getTwoDigitYearMax());

        return calendar;
    }
}
