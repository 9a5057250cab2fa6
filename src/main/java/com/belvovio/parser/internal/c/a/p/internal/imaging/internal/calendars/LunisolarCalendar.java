package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarData;
import com.belvovio.parser.internal.shaded.library.core.internal.imaging.internal.calendardata.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;

/**
 * Lunisolar calendar backed by a month-days table that covers the years 1960 to 2049.
 */
public class LunisolarCalendar extends CalendarBase {

    /**
     * The only era number this calendar defines.
     */
    public static final int ERA = 1;

    /**
     * Month and day arithmetic goes through a CalendarHelper built over the lunisolar data.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getLunisolarData());
    /**
     * MinDate and MaxDate are static and returned without copying, so every caller shares the same
     * objects.
     */
    static DateFormatter MinDate = new DateFormatter(1960, 1, 28);
    /**
     * 2050-01-22 23:59:59.999 plus 9999 ticks. At 10000 ticks per millisecond, that is the last
     * tick before 2050-01-23.
     */
    static DateFormatter MaxDate =
            new DateFormatter(new DateFormatter(2050, 1, 22, 23, 59, 59, 999).getTicks() + 9999L);

    private static final int[][] monthDaysTable = CalendarData.getMonthDaysTable();

    public LunisolarCalendar() {
    }

    @Override
    public int getEra(DateFormatter date) {
        return this.helper.getEra(date);
    }

    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    /**
     * Gets the latest date and time supported by this calendar.
     *
     * @return maximal date
     */
    @Override
    public DateFormatter getMaxDate() {
        return MaxDate;
    }

    /**
     * Gets the earliest date and time supported by this calendar.
     *
     * @return minimal date
     */
    @Override
    public DateFormatter getMinDate() {
        return MinDate;
    }

    /**
     * Gets an integer that represents the calendar.
     *
     * @return calendar type identifier
     */
    @Override
    public int getCalendarType() {
        return 4;
    }

    /**
     * Gets the last year of a 100-year range that can be represented by a 2-digit year.
     *
     * @return the configured year, 99 by default
     */
    @Override
    public int getTwoDigitYearMax() {
        // -1 means unset, and the default of 99 is stored on first read.
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 99;
        }

        return this.twoDigitYearMax;
    }

    /**
     * Copy Calendar with default or user configured settings
     *
     * @return new instance of calendar
     */
    @Override
    public Object deepClone() {
        LunisolarCalendar copy = new LunisolarCalendar();
        // Only the two-digit-year setting is copied.
        copy.setTwoDigitYearMax(this.getTwoDigitYearMax());

        return copy;
    }

    @Override
    int getYearMonthIndex(int year, int month) {
        return helper.getYearMonthIndex(year, month);
    }

    @Override
    int getLunarDayIndex(int year, DateFormatter date) {
        return helper.getLunarDayIndex(year, date);
    }

    /**
     * Gets number of days in a month.
     */
    @Override
    int getMonthDays(int year, int month) {
        if (year >= 1960 && year <= 2049) {
            // One table row per year, so 1960 is row 0 and 2049 is row 89. The month is used
            // directly as the column index and is not range-checked here.
            return monthDaysTable[year - 1960][month];
        }

        // Years outside 1960 to 2049 have no table row.
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    int getMaxYear() {
        return 2049;
    }

    @Override
    DateFormatter getLastDate() {
        return MaxDate;
    }

    @Override
    int getMinYear() {
        return 1960;
    }

    @Override
    DateFormatter getFirstDate() {
        return MinDate;
    }
}
