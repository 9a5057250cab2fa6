/*
 * Tabular Hijri calendar for years 1318 to 1450 that maps DateTime2 ticks to year, month and day
 * through yearInfoTable. Each row is indexed by year - 1318. Element 0 holds a bitmask of month
 * lengths, where bit m - 1 set means 30 days and clear means 29. Elements 1 to 3 hold the
 * Gregorian year, month and day on which that Hijri year starts. splitDate searches the rows to
 * turn ticks into fields, while toDateParts and toTicks go the other way; most field accessors
 * validate era, year, month or ticks first.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.calendars.CalendarHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;

@Serializable2
public class HijriCalendar extends BaseCalendar {
    public static final int CurrentEra = 1;
    private final static int[][] yearInfoTable = CalendarHelper.getHijriYearInfo();
    final static int minYear = 1318;
    final static int maxYear = 1450;
    static DateTime2 minDate = new DateTime2(1900, 4, 30);
    static DateTime2 maxDate = new DateTime2(new DateTime2(2029, 5, 13, 23, 59, 59, 999).getTicks() + 9999);

    @Override
    public int getAlgorithmType() {
        return 2;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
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
    public int getTwoDigitYearMax() {
        // -1 means unset; the default 1451 is written back on the first read.
        if (this.twoDigitYearMax == -1)
            this.twoDigitYearMax = 1451;
        return this.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // Accepts 99 or a year from 1318 to 1450. The range is checked before checkReadOnly, so a
        // bad value on a read-only calendar fails with the range error.
        if (value != 99 && (value < 1318 || value > 1450))
            throw new ArgumentException4("value");
        super.checkReadOnly();
        this.twoDigitYearMax = value;
    }

    @Override
    public DateTime2 addMonths(DateTime2 time, int months) {
        if (months < -120000 || months > 120000)
            throw new ArgumentException4("months");
        int d = getDatePart(time, 3);
        int m = getDatePart(time, 2);
        int y = getDatePart(time, 0);
        int deltaY = 0;
        // Works on a zero-based month index i. Month 3 with months -15 gives i = -13, so m = 12 +
        // (-12 % 12) = 12 and deltaY = -24 / 12 = -2. Month 1 with months -1 gives m = 12 and
        // deltaY = -1.
        int i = m - 1 + months;
        if (i < 0) {
            m = 12 + (i + 1) % 12;
            deltaY = (i - 11) / 12;
        } else {
            m = i % 12 + 1;
            deltaY = i / 12;
        }
        y += deltaY;
        // Months have 29 or 30 days, so only day 30 can overrun a 29-day target month and be
        // clamped to it.
        if (d > 29) {
            int days = getDaysInMonth(y, m);
            if (d > days)
                d = days;
        }

        validateEraYear(y, 1);
        // toTicks yields a day count that is scaled by 864,000,000,000 ticks per day; the
        // remainder of the original ticks keeps the time of day.
        DateTime2 result = new DateTime2(toTicks(y, m, d) * 864000000000l + time.getTicks() % 864000000000l);
        CalendarHelper.checkTicksInRange(result.getTicks(), getMinDate(), getMaxDate());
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
        // The day number since tick 0 plus one, modulo 7, so day 0 maps to 1.
        return (int) (time.getTicks() / 864000000000l + 1) % 7;
    }

    @Override
    public int getDayOfYear(DateTime2 time) {
        return getDatePart(time, 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        validateYearMonth(year, month, era);
        return (yearInfoTable[year - minYear][0] & (1 << (month - 1))) == 0 ? 29 : 30;
    }

    @Override
    public int getDaysInYear(int year, int era) {
        validateEraYear(year, era);
        return daysInYear(year);
    }

    @Override
    public int getEra(DateTime2 time) {
        validateTicks(time.getTicks());
        return 1;
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public int getMonth(DateTime2 time) {
        return getDatePart(time, 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        validateEraYear(year, era);
        return 12;
    }

    @Override
    public int getYear(DateTime2 time) {
        return getDatePart(time, 0);
    }

    @Override
    public boolean isValidDay(int year, int month, int day, int era) {
        // quick check for generic day
        if (day >= 1 && day <= 29) {
            validateYearMonth(year, month, era);
            return false;
        }
        // slow check for mutually dependent parts
        int days = getDaysInMonth(year, month, era);
        if (day < 1 || day > days)
            throw new ArgumentException4("day");
        return false;
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        validateYearMonth(year, month, era);
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        validateEraYear(year, era);
        // A year counts as leap exactly when its twelve month lengths sum to 355.
        return daysInYear(year) == 355;
    }

    @Override
    public DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // quick check for generic day
        if (day >= 1 && day <= 29) {
            validateYearMonth(year, month, era);
        } else {
            // slow check for mutually dependent parts
            int d = getDaysInMonth(year, month, era);
            if (day < 1 || day > d)
                throw new ArgumentException4("day");
        }
        // The date is converted through the Gregorian start of its year. A negative count is
        // rejected before the validated time of day is added.
        long ticks = toTicks(year, month, day);
        if (ticks < 0)
            throw new ArgumentException4("ArgumentOutOfRange_BadYearMonthDay");
        return new DateTime2(ticks * 864000000000l + toTimeTicks(hour, minute, second, millisecond));
    }

    @Override
    public int toFourDigitYear(int year) {
        if (year >= 100) {
            if (year < minYear || year > maxYear)
                throw new ArgumentException4("year");
            return year;
        }
        // Two-digit years use the base window with this calendar's twoDigitYearMax, which defaults
        // to 1451. So 51 gives 14 * 100 + 51 = 1451, and 52 gives (14 - 1) * 100 + 52 = 1352.
        return super.toFourDigitYear(year);
    }

    @Override
    public int getLeapMonth(int year, int era) {
        validateEraYear(year, era);
        return 0;
    }

    @Override
    public Object deepClone() {
        HijriCalendar calendar = new HijriCalendar();
        // Copies the field directly, bypassing the range and read-only checks of
        // setTwoDigitYearMax; clone then clears readOnly.
        calendar.twoDigitYearMax = this.twoDigitYearMax;
        return calendar;
    }

    static void validateEra(int era) {
        if (era < 0 || era > 1)
            throw new ArgumentException4("era");
    }

    static void validateTicks(long ticks) {
        // Both bounds are inclusive.
        if (maxDate.getTicks() < ticks || minDate.getTicks() > ticks)
            throw new ArgumentException4("time");
    }

    static void validateYearMonth(int year, int month, int era) {
        validateEraYear(year, era);
        if (month < 1 || month > 12)
            throw new ArgumentException4("month");
    }

    static void validateEraYear(int year, int era) {
        validateEra(era);
        if (year < minYear || year > maxYear)
            throw new ArgumentException4("year");
    }

    private static void splitDate(DateTime2 time, int[] rYear, int[] rMonth, int[] rDay) {
        // The starting row estimate is the whole number of days since minDate, divided by 355.
        int i = (int) ((time.getTicks() - minDate.getTicks()) / 864000000000l) / 355;
        // Advances i until row i starts at or after time; if that row starts strictly after time,
        // the year belongs to the previous row. A time inside the estimated row's year stops at
        // the next row and steps back one.
        while (time.compareTo(toDateFromParts(yearInfoTable[++i])) > 0)
            ;

        if (time.compareTo(toDateFromParts(yearInfoTable[i])) != 0)
            i--;

        TimeSpanValue ts = time.subtract(toDateFromParts(yearInfoTable[i]));
        rYear[0] = i + minYear;
        rMonth[0] = 1;
        rDay[0] = 1;

        // Days since the year start, including any fraction. Each month length, read bit by bit
        // from the mask, is subtracted while it fits, and the whole days left are added to day 1.
        double days = ts.getTotalDays();
        int diyear = yearInfoTable[i][0];
        int daysmonth = 29 + (diyear & 0x01);

        while (days >= daysmonth) {
            days -= daysmonth;
            diyear >>= 1;
            daysmonth = 29 + (diyear & 0x01);
            rMonth[0]++;
        }

        rDay[0] += (int) days;
    }

    private static void toDateParts(int year, int month, int day, int[] rYear, int[] rMonth, int[] rDay) {
        // The offset within the year is day - 1 plus the lengths of months 1 to month - 1, and it
        // is added to the Gregorian start date of the year.
        int d = day - 1;
        int i = year - minYear;
        DateTime2 dt = toDateFromParts(yearInfoTable[i]);

        int diyear = yearInfoTable[i][0];

        for (int m = 1; m < month; m++) {
            d += 29 + (diyear & 0x01);
            diyear >>= 1;
        }
        dt = dt.addDays((double) d);
        rYear[0] = dt.getYear();
        rMonth[0] = dt.getMonth();
        rDay[0] = dt.getDay();
    }

    private static long toTicks(int year, int month, int day) {
        int[] ry = new int[1];
        int[] rm = new int[1];
        int[] rd = new int[1];
        toDateParts(year, month, day, ry, rm, rd);
        // The Gregorian date goes to CalendarHelper.dateToTicks. Callers multiply the result by
        // 864,000,000,000, so they treat it as a whole-day count.
        return CalendarHelper.dateToTicks(ry[0], rm[0], rd[0]);
    }

    /**
     * part selects the field: 0 for year, 1 for day of year, 2 for month and 3 for day of month;
     * any other value throws.
     */
    int getDatePart(DateTime2 time, int part) {
        int[] rYear = new int[1];
        int[] rMonth = new int[1];
        int[] rDay = new int[1];

        validateTicks(time.getTicks());
        splitDate(time, rYear, rMonth, rDay);
        int year = rYear[0];
        int month = rMonth[0];
        int day = rDay[0];
        switch (part) {
            case 0:
                return year;

            case 2:
                return month;

            case 3:
                return day;
        }
        if (part == 1) {
            // Day of year is the day-count difference from month 1 day 1, plus one. For example,
            // month 2 day 1 after a 30-day month 1 gives 31.
            return (int) (toTicks(year, month, day) - toTicks(year, 1, 1) + 1);
        }
        throw new ArgumentException2("InvalidOperation_DateTimeParsing");
    }

    static int daysInYear(int year) {
        int dy = 0;

        int diyear = yearInfoTable[year - minYear][0];
        for (int m = 1; m <= 12; m++) {
            dy += 29 + (diyear & 0x01);
            diyear >>= 1;
        }

        return dy;
    }

    private static DateTime2 toDateFromParts(int[] parts) {
        return new DateTime2(parts[1], parts[2], parts[3]);
    }

}
