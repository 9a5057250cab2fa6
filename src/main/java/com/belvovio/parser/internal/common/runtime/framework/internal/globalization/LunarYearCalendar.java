/*
 * Supplies the year range and per-year data for a lunisolar calendar covering 1912 through 2050 by
 * overriding the package-private hooks of LunisolarCalendarBase. Era and year conversions go to a
 * FilterParams built from the lunar year era table. Per-year values come from a static table
 * indexed by year.
 */
package com.belvovio.parser.internal.common.runtime.framework.internal.globalization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.FilterParams;
import com.belvovio.parser.internal.common.runtime.framework.internal.calendar.MonthLengths;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.DateTime;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.Serializable2;

@Serializable2
public class LunarYearCalendar extends LunisolarCalendarBase {
    FilterParams filter = new FilterParams(this, MonthLengths.getLunarYearEraInfo());
    static DateTime minDate = new DateTime(1912, 2, 18);
    /**
     * Left without an initializer and set by the static block below. Both getMaxDate and
     * getMaxCalendarDate return this same instance.
     */
    static DateTime maxDate;

    @Override
    public int getEra(DateTime date) {
        return filter.getEra(date);
    }

    @Override
    public int[] getEras() {
        return filter.getEras();
    }

    @Override
    public DateTime getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTime getMinDate() {
        return minDate;
    }

    @Override
    public int getDefaultYear() {
        // An unset pivot (-1) becomes 99 on first read.
        if (defaultYear == -1) {
            defaultYear = 99;
        }
        return defaultYear;
    }

    @Override
    public int getCalendarType() {
        return CalendarType.SOLAR_CALENDAR;
    }

    public Object deepClone() {
        LunarYearCalendar clone = new LunarYearCalendar();
        clone.setDefaultYear(getDefaultYear());
        return clone;
    }

    @Override
    int getGregorianYear(int year, int month) {
        return filter.getGregorianYear(year, month);
    }

    @Override
    int getYear(int year, DateTime date) {
        return filter.getYear(year, date);
    }

    @Override
    int getYearInfo(int year, int index) {
        // table rows start at the minimum calendar year
        if (year < 1912 || year > 2050) {
            throw new ArgumentOutOfRangeException2("year");
        }
        // Rows are indexed from zero, so 1912 reads row 0 and 2050 reads row 138. The index
        // argument picks the column within that row.
        return table[year - 1912][index];
    }

    @Override
    int getMaxCalendarYear() {
        return 2050;
    }

    @Override
    DateTime getMaxCalendarDate() {
        return maxDate;
    }

    @Override
    int getMinCalendarYear() {
        return 1912;
    }

    @Override
    DateTime getMinCalendarDate() {
        return minDate;
    }

    static {
        // last supported moment: 2051-02-10 23:59:59.999 plus 9999 ticks
        DateTime semiMaxDate = new DateTime(2051, 2, 10, 23, 59, 59, 999);
        // The static table field is declared after this block, and it is assigned in turn during
        // the same class initialization.
        maxDate = new DateTime(semiMaxDate.getTicks() + 9999L);
    }

    private static final int[][] table = MonthLengths.getYearInfoTable();
}
