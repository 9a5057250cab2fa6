package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.util.MonthLengths;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Represents time in months, days, hours, minutes, and seconds in a Persian era.
 */
@Marker
public class PersianCalendar extends Calendar2 {

    /**
     * Represents the current era.
     */
    public static final int CURRENT_ERA = 1;

    /**
     * Days before each month: months 1 to 6 have 31 days and months 7 to 11 have 30. For example,
     * month 8 starts after 216 days, which is 6 times 31 plus 30.
     */
    static int[] cumulativeMonthDays = new int[]
            {
                    0, 31, 62, 93, 124, 155, 186, 216, 246, 276, 306, 336
            };

    /**
     * Indexed by year % 33. Eight entries are 1, giving 8 leap years in each 33-year cycle.
     */
    static int[] leapYearPattern = new int[]
            {
                    0, 1, 0, 0, 0,   // year 0, 1, 2, 3, 4,
                    1, 0, 0, 0, 1,   // year 5, 6, 7, 8, 9,
                    0, 0, 0, 1, 0,   // year 10, 11, 12, 13, 14,
                    0, 0, 1, 0, 0,   // year 15, 16, 17, 18, 19,
                    0, 0, 1, 0, 0,   // year 20, 21, 22, 23, 24,
                    0, 1, 0, 0, 0,   // year 25, 26, 27, 28, 29,
                    1, 0, 0          // year 30, 31, 32
            };

    /**
     * The smallest DateTime2 value that can be represented in a Persian calendar. This
     * field is constant.
     */
    static DateTime2 minDate = new DateTime2(622, 3, 21);

    /**
     * The largest DateTime2 value that can be represented in a Persian calendar. This
     * field is constant.
     */
    static DateTime2 maxDate = DateTime2.MAX_VALUE.copy();

    /**
     * Gets the absolute day number at which the given year starts.
     *
     * @param year The year to be considered.
     * @return The absolute day number of the given year.
     */
    private long daysBeforeYear(int year) {
        // Get the 33-year cycle properties
        int quadCycle = ((year - 1) / 33);
        // This is the position within the 33-year cycle; the loop below adds the lengths of that
        // many earlier years.
        int setOfQuadCycles = (year - 1) % 33;
        // A full cycle is 33 times 365 plus 8, which is 12053 days. The base 226894 is the value
        // of daysBeforeYear(1).
        long completeCyclesElapsed = quadCycle * 12053L + 226894L;

        for (int i = setOfQuadCycles; i > 0; --i) {
            completeCyclesElapsed += 365;
            // The loop checks leap status for positions 1 to setOfQuadCycles, not for the actual
            // earlier years. For the total to be right, year lengths must depend only on the
            // position in the cycle.
            if (isLeapYear(i, 0)) {
                completeCyclesElapsed += 1;
            }
        }
        return (completeCyclesElapsed);
    }

    /**
     * Returns the absolute day number of the given date.
     *
     * @param year  The year.
     * @param month The month.
     * @param day   The day.
     * @return The absolute day number of the given date.
     */
    private long getAbsoluteDate(int year, int month, int day) {
        // 9378 is the last year supported; the same limit appears in the validators.
        if (year < 1 || year > 9378 ||
                month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException2(null);
        }
        // Day numbering: the first day of a year is that year's daysBeforeYear value; the day
        // argument is 1-based.
        return (daysBeforeYear(year) + cumulativeMonthDays[month - 1] + day - 1);
    }

    /**
     * Gets the number of eras in this calendar.
     */
    @Override
    public int getEraCount() {
        return 1;
    }

    /**
     * An int32 array containing the current and only era designation for the Persian calendar. This value is 1.
     *
     * @return An int32 array containing the current and only era designation for the Persian calendar. This value is 1.
     */
    @Override
    public int[] getEras() {
        return new int[]
                {
                        CURRENT_ERA
                };
    }

    /**
     * Gets the latest date and time supported by this calendar.
     *
     * @return The latest date and time supported by this calendar.
     */
    @Override
    public DateTime2 getMaxDate() {
        return maxDate;
    }

    /**
     * Gets the earliest date and time supported by this calendar.
     *
     * @return The earliest date and time supported by this calendar.
     */
    @Override
    public DateTime2 getMinDate() {
        return minDate;
    }

    @Override
    public int getDefaultYear() {
        if (defaultYear == -1) {
            // Two-digit years are resolved against 1410 unless another default is set.
            defaultYear = 1410;
        }
        return defaultYear;
    }

    @Override
    public void setDefaultYear(int value) {
        super.checkReadOnly();
        if (value >= 99 && value <= 9378) {
            defaultYear = value;
        } else {
            throw new ArgumentOutOfRangeException2("value");
        }
    }

    /**
     * Returns the date and time that is the specified number of months away from the
     * specified date and time.
     *
     * @param time   The DateTime2 to which months are to be added.
     * @param months The number of months to add.
     * @return A DateTime2 that represents the value of datetime plus the number of months.
     * <p>
     * Exception:
     * ArgumentOutOfRangeException:
     * The resulting DateTime2 is earlier than MinSupportedDateTime or later than
     * MaxSupportedDateTime.
     */
    @Override
    public DateTime2 addMonths(DateTime2 time, int months) {
        int n;
        int y;
        int m;
        // 120000 months is 10000 years, which exceeds the whole supported range.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException2("months");
        }
        y = getDatePart(time.getTicks(), 0); //year
        m = getDatePart(time.getTicks(), 2); //month
        n = getDatePart(time.getTicks(), 3); //day
        int z1 = m - 1;
        int z2 = z1 + months;
        if (z2 < 0) {
            // Negative totals are handled separately so the modulo and division round toward the
            // earlier year. For example, month 1 minus 1 month gives z2 = -1, so m becomes 12 and
            // y goes down by 1.
            m = 12 + (z1 + months + 1) % 12;
            y = y + (z1 + months - 11) / 12;
        } else {
            m = (z1 + months) % 12;
            m = m + 1;
            y = y + (z1 + months) / 12;
        }
        // The day is clamped to the target month's length. For example, day 31 moved into a 30-day
        // month becomes 30.
        n = Math.min(n, getDaysInMonth(y, m));
        // Adding the original ticks-within-day keeps the time of day.
        long ticks2 = getAbsoluteDate(y, m, n) * 864000000000L +
                time.getTicks() % 864000000000L;
        MonthLengths.checkRange(ticks2, getMinDate(), getMaxDate());
        return (new DateTime2(ticks2));
    }

    /**
     * Returns the date and time that is the specified number of years away from the
     * specified date and time.
     *
     * @param time  The date and time to which years are to be added.
     * @param years The number of years to add.
     * @return A DateTime2 that represents the value of datetime plus the number of years.
     * @throws ArgumentOutOfRangeException2 The resulting
     *                                  DateTime2 is earlier than MinSupportedDateTime or later
     *                                  than MaxSupportedDateTime.
     */
    @Override
    public DateTime2 addYears(DateTime2 time, int years) {

        return (addMonths(time, 12 * years));
    }

    /**
     * Returns the day-of-month part of the specified DateTime2.
     *
     * @param time The DateTime2 to be considered.
     * @return A 32-bit signed integer that represents the day of the month specified
     * by the time parameter.
     * @throws ArgumentOutOfRangeException2 time is earlier than MinSupportedDateTime or later
     *                                  than MaxSupportedDateTime.
     */
    @Override
    public int getDayOfMonth(DateTime2 time) {
        return (getDatePart(time.getTicks(), 3));
    }

    /**
     * Returns the day-of-week part of the specified DateTime2.
     *
     * @param time The DateTime2 to be considered.
     * @return A System.DayOfWeek constant that represents the day of the week
     * that the value parameter falls on.
     */
    @Override
    public int getDayOfWeek(DateTime2 time) {
        // Day 0 of the tick count falls on a Monday, so 1 is added to line up with a Sunday-zero
        // week.
        return (1 + (int) (time.getTicks() / 864000000000L)) % 7;
    }

    /**
     * Returns the day-of-year part of the specified DateTime2.
     *
     * @param time The DateTime2 to be considered.
     * @return A 32-bit signed integer that represents the day of the year specified
     * by the time parameter.
     */
    @Override
    public int getDayOfYear(DateTime2 time) {
        return (getDatePart(time.getTicks(), 1));
    }

    /**
     * Returns the number of days in the specified month of the specified year.
     *
     * @param year  The year.
     * @param month The month.
     * @param era   The era.
     * @return The number of days in month for the specified year.
     * @Invalid MonthException month is outside the range supported by this calendar.
     * <p>
     * Invalid EraException era is outside the range supported by this calendar.
     */
    @Override
    public int getDaysInMonth(int year, int month, int era) {
        validateDate(year, month, era);
        // Year 9378 ends after day 10 of month 10, because the range stops at the maximum date.
        if ((year == 9378) && (month == 10)) {
            return (10);
        }
        if (month == 12) {
            if (isLeapYear(year, 0)) {
                return (30);
            } else {
                return (29);
            }
        }

        return (month <= 6) ? 31 : 30;
    }

    /**
     * Returns the number of days in the specified year in the specified era.
     *
     * @param year The year.
     * @param era  The era.
     * @return The number of days in year for the specified year.
     * @Invalid EraException era is outside the range supported by this calendar.
     */
    @Override
    public int getDaysInYear(int year, int era) {
        validateEraYear(year, era);
        if (year == 9378) {
            // Last year: 276 days before month 10, plus 10, gives 286.
            return (cumulativeMonthDays[9] + 10);
        }
        return isLeapYear(year, 0) ? 366 : 365;
    }

    /**
     * Returns an integer that represents the era in the specified DateTime2.
     *
     * @param time The DateTime2 to be chunked.
     * @return An integer that represents the era.
     * @throws ArgumentOutOfRangeException2 time is earlier than MinSupportedDateTime or later
     *                                  than MaxSupportedDateTime.
     */
    @Override
    public int getEra(DateTime2 time) {
        validateTicks(time.getTicks());
        return (CURRENT_ERA);
    }

    /**
     * Gets the leap month for a specified year and era. Most Gregorian calendars do not have leap months
     * so this returns zero. Lunar or Lunar/solar calendars will return a positive number if
     * the specified year has a leap month. This may return a value greater than 12.
     *
     * @param year A year.
     * @param era  An era.
     * @return A positive number if year is a leap year and has a leap month, otherwise zero.
     * @Invalid EraException era is outside the range supported by the calendar.
     */
    @Override
    public int getLeapMonth(int year, int era) {
        validateEraYear(year, era);
        return (0);
    }

    /**
     * Returns the month part of the specified DateTime2.
     *
     * @param time time The DateTime2 to be considered.
     * @return A 32-bit signed integer that represents the month that is specified
     * by the time parameter.
     */
    @Override
    public int getMonth(DateTime2 time) {
        return (getDatePart(time.getTicks(), 2));
    }

    /**
     * Calculates the number of months in a specified year in the specified era.
     *
     * @param year A year.
     * @param era  An era.
     * @return The number of months in year for the specified era.
     * @Invalid EraException era is outside the range supported by this calendar.
     */
    @Override
    public int getMonthsInYear(int year, int era) {
        validateEraYear(year, era);

        return year != 9378 ? 12 : 10;
    }

    /**
     * Returns the year part of the specified DateTime2.
     *
     * @param time time The DateTime2 to be considered.
     * @return A 32-bit signed integer that represents the year that is specified
     * by the time parameter.
     */
    @Override
    public int getYear(DateTime2 time) {
        return (getDatePart(time.getTicks(), 0));
    }

    /**
     * Validates the given year, month and era; this calendar has no such leap date.
     *
     * @param year  A year.
     * @param month A month.
     * @param day   The value validated as the era.
     * @return Always false.
     * @Invalid EraException era is outside the range supported by the calendar.
     * @Invalid YearException year is outside the range supported by the calendar.
     * @Invalid MonthException month is outside the range supported by the calendar.
     */
    @Override
    public boolean isLeapDay(int year, int month, int day) {
        // The third argument is passed as the era.
        validateDate(year, month, day);
        return (false);
    }

    /**
     * Determines whether the specified year in the specified era is a leap year.
     *
     * @param year A year.
     * @param era  An era.
     * @return true if year is a leap year, otherwise, false.
     * @throws ArgumentOutOfRangeException2 era is outside the range supported by this calendar.
     */
    @Override
    public boolean isLeapYear(int year, int era) {
        validateEraYear(year, era);
        // The year is assumed to be at least 1, as validateEraYear ensures, so year % 33 is never
        // negative.
        return (leapYearPattern[year % 33] == 1);
    }

    /**
     * Determines whether the specified date in the specified era is the leap day,
     * the 30th day of the 12th month of a leap year.
     *
     * @param year  A year.
     * @param month A month.
     * @param day   A day.
     * @param era   An era.
     * @return true if day is the leap day, otherwise, false.
     * @Invalid EraException era is outside the range supported by the calendar.
     * @Invalid MonthException month is outside the range supported by the calendar.
     */
    @Override
    public boolean isValidDay(int year, int month, int day, int era) {
        int daysInMonth = getDaysInMonth(year, month, era);
        if (day > daysInMonth || day < 1) {
            throw new ArgumentOutOfRangeException2("day");
        }
        // Only the 30th day of month 12 in a leap year counts; every other valid day gives false.
        boolean isLeapNonGregorianDay = (day == 30) && (month == 12) &&
                isLeapYear(year, era);
        return isLeapNonGregorianDay;
    }

    /**
     * Converts the specified year, month, day, hour, minute, second, and
     * millisecond in the specified era to a DateTime2.
     *
     * @param year         The year to be used in constructing the DateTime2.
     * @param month        The month to be used in constructing the DateTime2.
     * @param day          The day to be used in constructing the DateTime2.
     * @param hour         The hour to be used in constructing the DateTime2.
     * @param minute       The minute to be used in constructing the DateTime2.
     * @param second       The second to be used in constructing the DateTime2.
     * @param millisecond  The millisecond to be used in constructing the DateTime2.
     * @param era          The era to be used in constructing the DateTime2.
     * @return A DateTime2 that represents the specified date and time.
     * @throws ArgumentOutOfRangeException2 month is outside the range supported by this calendar,
     *                                  day is outside the range supported by this calendar or day is greater than the number of days in year and month,
     *                                  or era is outside the range supported by the calendar.
     */
    @Override
    public DateTime2 toDateTime(int year, int month, int day, int hour,
                                int minute, int second, int millisecond, int era) {
        int daysInMonth = getDaysInMonth(year, month, era);
        if (day > daysInMonth || day < 1) {
            throw new ArgumentOutOfRangeException2("day");
        }
        long days = getAbsoluteDate(year, month, day);
        // A negative day number is rejected; days from 0 upward are multiplied by ticks-per-day.
        if (days >= 0) {
            return new DateTime2(days * 864000000000L +
                    Calendar2.getTimeTicks(hour, minute,
                            second, millisecond));
        }
        throw new ArgumentOutOfRangeException2(null);
    }

    /**
     * Converts the specified year in the specified era to a four-digit year.
     *
     * @param year The year to convert.
     * @return An integer that contains the four-digit representation of year.
     * year is less than 100 and year is outside the range supported by the calendar.
     */
    @Override
    public int toFourDigitYear(int year) {
        if (year < 100) {
            return (super.toFourDigitYear(year));
        } else if (year > 9378) {
            throw new ArgumentOutOfRangeException2("year");
        }
        return (year);
    }

    /**
     * Gets the calendar type identifier.
     *
     * @return The calendar type identifier.
     */
    @Override
    public int getCalendarType() {
        return 1;
    }

    public Object deepClone() {
        PersianCalendar clone = new PersianCalendar();
        // setDefaultYear checks read-only state and the range 99 to 9378, so the value must
        // already lie in that range.
        clone.setDefaultYear(getDefaultYear());
        return clone;
    }

    /**
     * Checks whether an era is valid for this calendar.
     *
     * @param era The era to check.
     */
    static void validateEra(int era) {
        // Era 0 stands for the current era, the same as 1.
        if (era != 0 &&
                era != CURRENT_ERA) {
            throw new ArgumentOutOfRangeException2("era");
        }
    }

    /**
     * Checks whether a DateTime2 value is valid for this calendar.
     *
     * @param ticks The DateTime2 to check for validity.
     */
    static void validateTicks(long ticks) {
        if ((ticks > maxDate.getTicks()) ||
                (ticks < minDate.getTicks())) {
            throw new ArgumentOutOfRangeException2("time");
        }
    }

    /**
     * Checks whether a date and era value is valid for this calendar.
     *
     * @param year
     * @param month The month to check.
     * @param era   The era to check.
     */
    static void validateDate(int year, int month, int era) {
        validateEraYear(year, era);
        // Year 9378 is checked first, because month limits are tighter there.
        if (year == 9378 && month > 10) {
            throw new ArgumentOutOfRangeException2("month");
        }
        if (month > 12 || month < 1) {
            throw new ArgumentOutOfRangeException2("month");
        }
    }

    /**
     * Checks whether an era and year value is valid for this calendar.
     *
     * @param year The year value to check.
     * @param era  The era to check.
     */
    static void validateEraYear(int year, int era) {
        validateEra(era);
        if (year > 9378 || year < 1) {
            throw new ArgumentOutOfRangeException2("year");
        }
    }

    /**
     * Gets the date part of the given DateTime2.
     * * 0: return the year part;
     * * 1: return the day of the year;
     * * 2: return the month part;
     * * 3: return the day of the month;
     *
     * @param ticks The DateTime2 to get the date part from.
     * @param part  The part to return.
     * @return The requested date part.
     */
    int getDatePart(long ticks, int part) {
        validateTicks(ticks);
        // Get the absolute date. The absolute date is the number of days from January 1st, 1 A.D.
        // 1/1/0001 is absolute date 1.
        long n = (long) (ticks / 864000000000L + 1);
        // Calculate the appoximate Kurdish-Persian year.
        // The actual Persian Year can be off by -1.
        // 226894 is daysBeforeYear(1).
        long v = (33 * (n - 226894) / 12053) + 1;
        // Find the absolute date for the first day of the approximate Kurd-per year.
        long x = daysBeforeYear((int) v);
        long y = getDaysInYear((int) v, 0);
        // When n is on or before the estimated start, the estimate was one year too high. n == x
        // steps back as well, since x is the day before the year's first day in this numbering.
        if (n < x) {
            v--;
            x -= y;
        } else if (n == x) {
            v--;
            x -= getDaysInYear((int) v, 0);
        } else if (n > x + y) {
            x += y;
            v++;
        }
        if (part == 0) {
            return (int) v;
        }
        // The 1-based day of the year, where 1 is the year's first day.
        long z = n - x;
        if (part == 1) {
            return (int) z;
        }
        int m = 0;
        while (m < 12) {
            // This finds the first m whose cumulative count is at least z; that m is the 1-based
            // month. For example, z = 32 gives m = 2.
            if (z <= cumulativeMonthDays[m]) {
                break;
            }
            m++;
        }
        if (part == 2) {
            return m;
        }
            /*
          Here we know month and year, just compute the day
         */
        int d = (int) z - cumulativeMonthDays[m - 1];
        if (part == 3) {
            return d;
        }
        throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
    }
}
