/*
 * Implements Calendar2 for a lunar calendar that covers years 1318 through 1450, converting
 * between its year, month and day and DateTime2 ticks through a precomputed per-year table.
 * decomposeDate maps a DateTime2 to lunar parts by locating the table row whose start date
 * precedes it and then walking month lengths; toParts and getDateTicks go the other way by summing
 * month lengths onto that row's start date. getDatePart runs the range check and the decomposition
 * behind the day, month, year and day-of-year getters. The public methods validate era, year and
 * month before any table index is computed.
 */
package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.ported.dotnet.system.internal.calendars.MonthLengths;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.core.Serializable2;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

@Serializable2
public class UmAlQuraCalendar extends Calendar2 {

    public static final int era = 1;

    /**
     * Row index is year minus minYear; element 0 is a month-length bitmask where bit (month - 1)
     * set means 30 days and clear means 29, and elements 1 to 3 give the year, month and day of
     * that year's first day.
     */
    private static final int[][] yearTable = MonthLengths.createYearTable();

    static final int minYear = 1318;

    static final int maxYear = 1450;

    static DateTime2 minDate = new DateTime2(1900, 4, 30);

    static DateTime2 maxDate;

    static {
        // Adding 9999 ticks to 999 ms reaches the last tick before midnight, since a millisecond
        // is 10000 ticks.
        DateTime2 dt = new DateTime2(2029, 5, 13, 23, 59, 59, 999);
        maxDate = new DateTime2(dt.getTicks() + 9999L);
    }

    @Override
    public int getEraCount() {
        return 2;
    }

    @Override
    public int[] getEras() {
        return new int[] { era };
    }

    @Override
    public DateTime2 getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTime2 getMinDate() {
        return minDate;
    }

    @Override
    public int getDefaultYear() {
        // A value of -1 means unset, so the first read stores 1451.
        if (defaultYear == -1) {
            defaultYear = 1451;
        }
        return defaultYear;
    }

    @Override
    public void setDefaultYear(int value) {
        // The range check runs before the read-only check, so an out-of-range value throws
        // ArgumentOutOfRangeException2 even on a read-only instance.
        if (value != 99 && (value < minYear || value > maxYear)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.checkReadOnly();
        defaultYear = value;
    }

    @Override
    public DateTime2 addMonths(DateTime2 time, int months) {
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException2("months");
        }
        int d = getDatePart(time, 3);
        int m = getDatePart(time, 2);
        int y = getDatePart(time, 0);
        // i is the zero-based month count after the shift; e.g. month 3 minus 5 gives i = -3, so m
        // = 12 + (-2) = 10 and y drops by 1, while month 11 plus 3 gives i = 13, so m = 2 and y
        // rises by 1.
        int i = m - 1 + months;
        if (i < 0) {
            m = 12 + (i + 1) % 12;
            y += (i - 11) / 12;
        } else {
            m = i % 12 + 1;
            y += i / 12;
        }
        // Every month has at least 29 days, so only day 30 can need clamping to a shorter target
        // month.
        if (d > 29) {
            int monthDays = getDaysInMonth(y, m);
            if (d > monthDays) {
                d = monthDays;
            }
        }
        checkEraYear(y, era);
        // 864000000000 is the number of ticks in a day; the modulo carries the original time of
        // day onto the new date.
        DateTime2 result = new DateTime2(getDateTicks(y, m, d) * 864000000000L + time.getTicks() % 864000000000L);
        MonthLengths.checkRange(result.getTicks(), getMinDate(), getMaxDate());
        return result;
    }

    @Override
    public DateTime2 addYears(DateTime2 time, int years) {
        return addMonths(time, years * 12);
    }

    @Override
    public int getDayOfMonth(DateTime2 time) {
        return getDatePart(time, 3);
    }

    @Override
    public int getDayOfWeek(DateTime2 time) {
        return ((int) ((time.getTicks() / 864000000000L) + 1) % 7);
    }

    @Override
    public int getDayOfYear(DateTime2 time) {
        return getDatePart(time, 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        checkMonth(year, month, era);
        // For month 3 the test reads bit 2 of the row's mask.
        return (yearTable[year - minYear][0] & (1 << month - 1)) == 0 ? 29 : 30;
    }

    @Override
    public int getDaysInYear(int year, int era) {
        checkEraYear(year, era);
        return getYearLength(year);
    }

    @Override
    public int getEra(DateTime2 time) {
        checkTicks(time.getTicks());
        return era;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        checkEraYear(year, era);
        return 0;
    }

    @Override
    public int getMonth(DateTime2 time) {
        return getDatePart(time, 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        checkEraYear(year, era);
        return 12;
    }

    @Override
    public int getYear(DateTime2 time) {
        return getDatePart(time, 0);
    }

    @Override
    public boolean isValidDay(int year, int month, int day, int era) {
        // Days 1 to 29 exist in every month, so only the month is checked; a higher day must be
        // checked against the real month length.
        if (day >= 1 && day <= 29) {
            checkMonth(year, month, era);
            return false;
        }
        int lastDay = getDaysInMonth(year, month, era);
        if (day < 1 || day > lastDay) {
            throw new ArgumentOutOfRangeException2("day");
        }
        return false;
    }

    @Override
    public boolean isLeapDay(int year, int month, int era) {
        checkMonth(year, month, era);
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        checkEraYear(year, era);
        // Twelve months of 29 or 30 days each; a year of 355 days is reported as a leap year.
        return getYearLength(year) == 355;
    }

    @Override
    public DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond,
                               int era) {
        if (day >= 1 && day <= 29) {
            checkMonth(year, month, era);
        } else {
            int lastDay = getDaysInMonth(year, month, era);
            if (day < 1 || day > lastDay) {
                throw new ArgumentOutOfRangeException2("day");
            }
        }
        long dt = getDateTicks(year, month, day);
        if (dt < 0) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        // Converts the day count to ticks and adds the time of day, which getTimeTicks validates.
        dt = dt * 864000000000L + getTimeTicks(hour, minute, second, millisecond);
        return new DateTime2(dt);
    }

    @Override
    public int toFourDigitYear(int year) {
        // Years of 100 and above must already lie within the table; smaller ones get a century
        // from getDefaultYear through the base method.
        if (year >= 100) {
            if (year < minYear || year > maxYear) {
                throw new ArgumentOutOfRangeException2("year");
            }
            return year;
        } else {
            return super.toFourDigitYear(year);
        }
    }

    @Override
    public int getCalendarType() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Only defaultYear is copied; the new instance keeps the default readOnly value of false.
        UmAlQuraCalendar newUmAlQuraCalendar = new UmAlQuraCalendar();
        newUmAlQuraCalendar.defaultYear = this.defaultYear;
        return newUmAlQuraCalendar;
    }

    static void checkEra(int era) {
        if (era < 0 || era > 1) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    static void checkTicks(long ticks) {
        if (maxDate.getTicks() < ticks || minDate.getTicks() > ticks) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    static void checkMonth(int year, int month, int era) {
        checkEraYear(year, era);
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException2("month");
        }
    }

    static void checkEraYear(int year, int era) {
        checkEra(era);
        if (year < minYear || year > maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }

    private static void decomposeDate(DateTime2 time, int[] year, int[] month, int[] day) {
        long days2 = minDate.getTicks();
        // Dividing the days since minDate by 355, the longest year, gives a row index that cannot
        // exceed the correct one, so the loop below only has to scan forward.
        int i = (int) ((time.getTicks() - days2) / 864000000000L) / 355;
        // The pre-increment compares the next row first; the loop stops at the first row whose
        // start is not before time.
        while (time.compareTo(dateFromParts(yearTable[++i])) > 0) {
        }
        // If time falls strictly inside a year, the row found is the following year, so step back
        // one.
        if (time.compareTo(dateFromParts(yearTable[i])) != 0) {
            i--;
        }
        TimeOfDay ts = time.subtract(dateFromParts(yearTable[i]));
        year[0] = i + minYear;
        month[0] = 1;
        day[0] = 1;
        double ts1 = ts.getTotalDays();
        int day2 = yearTable[i][0];
        int monthDays = 29 + (day2 & 1);
        // Peels off month lengths from the day offset while shifting the mask; e.g. an offset of
        // 45 days with a 30-day first month and a 29-day second month leaves 15, giving month 2,
        // day 16.
        while (ts1 >= monthDays) {
            ts1 -= monthDays;
            monthDays = 29 + ((day2 >>= 1) & 1);
            month[0]++;
        }
        day[0] += (int) ts1;
    }

    private static void toParts(int year, int month, int day, int[] pYear, int[] pMonth, int[] pDay) {
        // Counts days from the year's start: day - 1 plus the lengths of all earlier months, e.g.
        // month 3 day 5 adds 4 to the first two month lengths.
        int totalDays = day - 1;
        int y = year - minYear;
        DateTime2 time = dateFromParts(yearTable[y]);
        int m = yearTable[y][0];
        for (int i = 1; i < month; i++) {
            totalDays += 29 + (m & 1);
            m >>= 1;
        }
        time = time.addDays(totalDays);
        pYear[0] = time.getYear();
        pMonth[0] = time.getMonth();
        pDay[0] = time.getDay();
    }

    private static long getDateTicks(int year, int month, int day) {
        int[] y = new int[1];
        int[] m = new int[1];
        int[] d = new int[1];
        toParts(year, month, day, y, m, d);
        // Callers multiply this result by the ticks per day, so it is used as a day count.
        return MonthLengths.toTicks(y[0], m[0], d[0]);
    }

    /**
     * part selects 0 year, 1 day of year, 2 month, 3 day; any other value throws.
     */
    int getDatePart(DateTime2 time, int part) {
        int[] y = new int[1];
        int[] m = new int[1];
        int[] d = new int[1];
        checkTicks(time.getTicks());
        decomposeDate(time, y, m, d);
        int year = y[0];
        int month = m[0];
        int day = d[0];
        switch (part) {
            case 0:
                return year;
            case 1: {
                // The difference between the date and the first day of its year plus 1, so the
                // first day of a year gives 1.
                long dt = getDateTicks(year, month, day) - getDateTicks(year, 1, 1) + 1;
                return (int) dt;
            }
            case 2:
                return month;
            case 3:
                return day;
            default:
                throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
        }
    }

    static int getYearLength(int year) {
        int duration = 0;
        int month = yearTable[year - minYear][0];
        for (int i = 1; i <= 12; i++) {
            duration += 29 + (month & 1);
            month >>= 1;
        }
        return duration;
    }

    /**
     * Builds the year's first day from the row's elements 1 to 3.
     */
    private static DateTime2 dateFromParts(int[] y) {
        return new DateTime2(y[1], y[2], y[3]);
    }
}
