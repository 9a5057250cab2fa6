/*
 * Lunisolar calendar for years 1901 to 2100 with a single era 1, whose date range is fixed by the
 * static minDate and maxDate. It overrides the year limits, era checks and per-year lookup hooks
 * of LunisolarCalendarBase, and getYearInfo reads row year - 1901 of a table obtained from
 * CalendarHelper. Era 0 is accepted wherever era 1 is.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.calendars.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;

@Serializable2
public class ChineseLunisolarCalendar extends LunisolarCalendarBase {
    public static int CurrentEra = 1;

    static DateTime2 minDate = new DateTime2(1901, 2, 19);
    /**
     * This is the last tick of the final day: 23:59:59.999 plus 9,999 ticks, since 10,000 ticks
     * make a millisecond.
     */
    static DateTime2 maxDate = new DateTime2(new DateTime2(2101, 1, 28, 23, 59, 59, 999).getTicks() + 9999);

    @Override
    public int getEra(DateTime2 time) {
        super.checkTicksRange(time.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime2 getMaxDate() {
        // Returns the static instance itself, not a copy as BaseCalendar does.
        return maxDate;
    }

    @Override
    public DateTime2 getMinDate() {
        return minDate;
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public Object deepClone() {
        ChineseLunisolarCalendar cal = new ChineseLunisolarCalendar();
        // Only twoDigitYearMax is carried over, and it passes through the setter on the fresh
        // instance.
        cal.setTwoDigitYearMax(getTwoDigitYearMax());
        return cal;
    }

    @Override
    int getMinYear() {
        return 1901;
    }

    @Override
    DateTime2 getMinCalendarDate() {
        return minDate;
    }

    @Override
    int getMaxYear() {
        return 2100;
    }

    @Override
    DateTime2 getMaxCalendarDate() {
        return maxDate;
    }

    @Override
    int getYearChecked(int year, int era) {
        if (era != 0 && era != 1)
            throw new ArgumentException4("era");
        if (year > 2100 || year < 1901)
            throw new ArgumentException4("year");

        return year;
    }

    @Override
    int getYearValue(int year, DateTime2 time) {
        return year;
    }

    @Override
    int getYearInfo(int year, int index) {
        if (year < 1901 || year > 2100)
            throw new ArgumentException4("year");

        return yearInfoTable[year - 1901][index];
    }

    private static final int[][] yearInfoTable = CalendarHelper.getChineseYearInfo();
}
