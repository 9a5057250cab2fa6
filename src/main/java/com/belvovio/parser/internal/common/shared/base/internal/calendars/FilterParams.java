/*
 * Performs Gregorian date arithmetic on tick counts and maps era-relative years onto Gregorian
 * years through an array of LineFilter eras. A tick value is the number of days since the start of
 * year 1 times ticksPerDay, plus time-of-day ticks at ten million per second. Lookups by date take
 * the first era whose startTicks is at or before the date, so the array is expected newest first.
 * Lookups by era id check that era's year range and add its yearOffset. Date parts are read
 * through getDatePart, which first checks the ticks against the calendar's min and max dates.
 */
package com.belvovio.parser.internal.common.shared.base.internal.calendars;

import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.shared.base.internal.globalization.BarPattern;
import com.belvovio.parser.internal.c.a.b.internal.globalization.Calendar2;

public final class FilterParams {
    int[] eraIds;

    DateTime2 minDate;

    private final long ticksPerDay = 864000000000L;

    /**
     * Builds the id array on the first call, in the same order as eras, and caches it in eraIds.
     */
    public int[] getEraIds() {
        if (eraIds == null) {
            eraIds = new int[eras.length];
            for (int i = 0; i < eras.length; i++) {
                eraIds[i] = eras[i].eraId;
            }
        }
        // Returns a copy so callers cannot alter the cached ids.
        return eraIds.clone();
    }

    public int getMaxYear() {
        return maxYear;
    }

    LineFilter[] eras;

    int maxYear, minYear;

    Calendar2 calendar;

    /**
     * Expects a non-null calendar and at least one era. The first era supplies minYear and
     * maxYear, which toFourDigitYear and getMaxYear use.
     */
    public FilterParams(Calendar2 calendar, LineFilter[] eras) {
        this.calendar = calendar;
        this.eras = eras;
        this.minDate = this.calendar.getMinDate();
        this.maxYear = this.eras[0].maxYear;
        this.minYear = this.eras[0].minYear;
    }

    public DateTime2 addMonths(DateTime2 time, int months) {
        // Limits the shift to 10000 years either way before any date work starts.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException2("months");
        }
        validateTicks(time.getTicks());

        int y = getDatePart(time.getTicks(), 0);
        int m = getDatePart(time.getTicks(), 2);
        int d = getDatePart(time.getTicks(), 3);
        // Zero-based month index after the shift. For example, November (11) plus 3 months gives i
        // = 13, which is month 2 of the next year.
        int i = m - 1 + months;

        if (i >= 0) {
            m = i % 12 + 1;
            y += i / 12;
        } else {
            // Negative indices round toward the earlier year. January with months = -1 gives i =
            // -1, month 12 + 0 = 12 and y += -12 / 12 = -1, which is December of the previous
            // year.
            m = 12 + (i + 1) % 12;
            y += (i - 11) / 12;
        }

        int[] lengths = y % 4 == 0 && (y % 100 != 0 || y % 400 == 0) ? MonthLengths.DAYS_TO_MONTH_366 : MonthLengths.DAYS_TO_MONTH_365;
        int num = lengths[m] - lengths[m - 1];

        // Clamps the day to the target month's length, so the 31st moved into a 30-day month
        // becomes the 30th.
        if (d > num) {
            d = num;
        }

        // Keeps the original time of day by adding back the ticks past midnight.
        long lTicks = dateToTicks(y, m, d) + time.getTicks() % 864000000000L;
        MonthLengths.checkRange(lTicks, calendar.getMinDate(), calendar.getMaxDate());
        return new DateTime2(lTicks);
    }

    public DateTime2 addYears(DateTime2 time, int years) {
        // Delegates to addMonths, so only shifts of at most 10000 years pass its bounds check.
        return addMonths(time, years * 12);
    }

    public int getDayOfMonth(DateTime2 time) {
        return getDatePart(time.getTicks(), 3);
    }

    public int getDayOfWeek(DateTime2 time) {
        validateTicks(time.getTicks());
        // Takes the whole days since the start of year 1, adds one and reduces modulo 7; day zero
        // yields 1.
        return (int) ((time.getTicks() / 864000000000L + 1) % 7);
    }

    public int getDayOfYear(DateTime2 date) {
        return getDatePart(date.getTicks(), 1);
    }

    public int getDaysInMonth(int year, int month, int era) {
        // Converts to a Gregorian year first, so a bad era or year throws before the month is
        // checked. The month length is the difference of two cumulative-days entries.
        year = getGregorianYear(year, era);
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException2("month");
        }
        int[] numArray = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? MonthLengths.DAYS_TO_MONTH_366 : MonthLengths.DAYS_TO_MONTH_365;
        return numArray[month] - numArray[month - 1];
    }

    public int getDaysInYear(int year, int era) {
        year = getGregorianYear(year, era);

        boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        return leap ? 366 : 365;
    }

    public int getEra(DateTime2 time) {
        long ticks = time.getTicks();
        // Returns the first era whose start is at or before the date. A date earlier than every
        // era start throws.
        for (int i = 0; i < this.eras.length; i++) {
            if (ticks >= this.eras[i].startTicks) {
                return this.eras[i].eraId;
            }
        }
        throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_Era");
    }

    public int getGregorianYear(int currentYear, int era) {
        if (currentYear < 0) {
            throw new ArgumentOutOfRangeException2("year");
        }

        // Era 0 is replaced by the calendar's type value, which is then used as the era id.
        if (era == 0) {
            era = calendar.getCalendarType();
        }

        for (int j = 0; j < this.eras.length; j++) {
            if (era == this.eras[j].eraId) {
                // Rejects years outside the matched era's range, then adds its yearOffset. For
                // example, an offset of 100 maps era year 5 to Gregorian 105.
                if ((currentYear < this.eras[j].minYear) ||
                        (currentYear > this.eras[j].maxYear)) {
                    throw new ArgumentOutOfRangeException2("year");
                }

                return (currentYear + this.eras[j].yearOffset);
            }
        }

        // Reached only when no era has the requested id.
        throw new ArgumentOutOfRangeException2("era");
    }

    public int getLeapMonth(int year, int era) {
        // Called only for its range checks; the result is always 0.
        getGregorianYear(year, era);
        return 0;
    }

    public int getMonth(DateTime2 time) {
        return getDatePart(time.getTicks(), 2);
    }

    public int getMonthsInYear(int year, int era) {
        // Validates the year and era; the count is always 12.
        getGregorianYear(year, era);
        return 12;
    }

    public int getWeekOfYearFor(DateTime2 dateTime2, int rule, int firstDayOfWeek) {
        validateTicks(dateTime2.getTicks());
        // Checks the date range here, then leaves the week numbering to the shared BarPattern
        // instance.
        return BarPattern.getInstance().getWeekOfYearFor(dateTime2, rule, firstDayOfWeek);
    }

    public int getYearOfEra(DateTime2 time) {
        long ticks = time.getTicks();
        // getDatePart validates the ticks before the era loop runs.
        int gregorianYear = getDatePart(ticks, 0);
        int j = 0;
        for (j = 0; j < this.eras.length; j++) {
            if (ticks >= this.eras[j].startTicks) {
                // Subtracts the offset of the first era that starts at or before the date, which
                // is the inverse of getGregorianYear.
                return (gregorianYear - this.eras[j].yearOffset);
            }
        }
        throw new ArgumentException2("Argument_NoEra");
    }

    public int toEraYear(int year, DateTime2 dateTime2) {
        long ticks = dateTime2.getTicks();
        // Selects the era from the date as getYearOfEra does, but converts the caller's year
        // instead of the date's year.
        for (int j = 0; j < this.eras.length; j++) {
            if (ticks >= this.eras[j].startTicks) {
                return (year - this.eras[j].yearOffset);
            }
        }
        throw new ArgumentException2("Argument_NoEra");
    }

    public boolean isValidDay(int year, int month, int day, int era) {
        if ((day < 1) || (day > getDaysInMonth(year, month, era))) {
            throw new ArgumentOutOfRangeException2("day");

        }
        if ((isLeapYear(year, era)) && (month == 2)) {
            return (day == 0x1d);
        }
        return false;
    }

    public boolean isValidMonth(int year, int month, int era) {
        getGregorianYear(year, era);
        if ((month >= 1) && (month <= 12)) {
            return false;
        }
        throw new ArgumentOutOfRangeException2("month");
    }

    public boolean isLeapYear(int year, int era) {
        year = getGregorianYear(year, era);
        // Applies the Gregorian leap rule to the converted year, not to the era year.
        if (year % 4 != 0) {
            return false;
        }
        if (year % 100 == 0) {
            return (year % 400 == 0);
        }
        return true;
    }

    public boolean isValidYear(int year, int era) {
        // Repeats getGregorianYear's checks but returns false instead of throwing.
        if (year < 0) {
            return false;
        }

        if (era == 0) {
            era = this.calendar.getCalendarType();
        }

        for (int j = 0; j < this.eras.length; j++) {
            if (era == this.eras[j].eraId) {
                return (year >= this.eras[j].minYear) && (year <= this.eras[j].maxYear);
            }
        }

        return false;
    }

    public DateTime2 toDateTime(int year, int month, int day, int era, int hour, int minute, int second, int millisecond) {
        // The era year becomes a Gregorian year before the day count. dateToDays and getTimeTicks
        // throw on bad fields, and validateTicks then checks the calendar range.
        long ticks = dateToTicks(getGregorianYear(year, era), month, day) + getTimeTicks(hour, minute, second, millisecond);
        this.validateTicks(ticks);
        return new DateTime2(ticks);
    }

    public int toFourDigitYear(int currentYear, int _twoDigitYearMax) {
        if (currentYear < 0) {
            throw new ArgumentOutOfRangeException2("year");
        }
        // Two-digit years take the century that keeps the result at or below _twoDigitYearMax.
        // With a maximum of 2029, 29 gives 2029 and 30 gives (20 - 1) * 100 + 30 = 1930.
        if (currentYear < 100) {
            int y = currentYear % 100;
            return (_twoDigitYearMax / 100 - (y > _twoDigitYearMax % 100 ? 1 : 0)) * 100 + y;
        }
        // Years of 100 or more must fall within the first era's year range, as stored by the
        // constructor.
        if (currentYear < minYear || currentYear > maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }
        return currentYear;
    }

    static long getTimeTicks(int hour, int minute, int second, int millisecond) {
        // Accepts hours 0 to 23, and minutes and seconds 0 to 59.
        if ((((hour < 0) || (hour >= 0x18)) || ((minute < 0) || (minute >= 60))) || ((second < 0) || (second >= 60))) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadHourMinuteSecond");
        }
        if ((millisecond < 0) || (millisecond >= 0x3e8)) {
            throw new ArgumentOutOfRangeException2("millisecond");
        }
        // Each millisecond is 10000 ticks.
        return (getTimeOfDayTicks(hour, minute, second) + (millisecond * 0x2710L));
    }

    static long getTimeOfDayTicks(int hour, int minute, int second) {
        long seconds = (hour * 3600L) + (minute * 60L) + second;
        // This bound keeps seconds * 10000000 within a long.
        if ((seconds > 922337203685L) || (seconds < -922337203685L)) {
            throw new ArgumentOutOfRangeException2("Overflow_TimeSpanTooLong");
        }
        return (seconds * 10000000L);
    }

    static long dateToTicks(int year, int month, int day) {
        return dateToDays(year, month, day) * 864000000000L;
    }

    static long dateToDays(int year, int month, int day) {
        // Years are limited to 1 through 9999.
        if ((year < 1) || (year > 0x270f)) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        if ((month < 1) || (month > 12)) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }

        int[] lengths = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? MonthLengths.DAYS_TO_MONTH_366 : MonthLengths.DAYS_TO_MONTH_365;

        // The day must fit the month length taken from the leap or common cumulative table.
        if ((day < 1) || (day > (lengths[month] - lengths[month - 1]))) {
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        // Counts only completed years, so the target year's own leap day is left to the month
        // table.
        year--;
        // Days before the year are 365 per year plus y/4 - y/100 + y/400 leap days; for year 2001
        // that is 2000 * 365 + 500 - 20 + 5 = 730485. The month offset and day - 1 are then added,
        // so the result is zero-based.
        return (((((((year * 0x16d) + (year / 4)) - (year / 100)) + (year / 400)) + lengths[month - 1]) + day) - 1);
    }

    // part: 0 = year, 1 = day of year, 2 = month, otherwise day of month
    int getDatePart(long ticks, int part) {
        this.validateTicks(ticks);
        int dayOfYear;

        int numDays = (int) (ticks / 864000000000L);

        // split into 400-year, 100-year, 4-year and single-year cycles
        int num1 = numDays / 146097;
        numDays -= num1 * 146097;
        // The last day of a 400-year cycle would count as a fifth century, so clamping to 3 keeps
        // it in the fourth century.
        int num2 = numDays / 0x8eac;
        if (num2 == 4) {
            num2 = 3;
        }
        numDays -= num2 * 0x8eac;
        int num3 = numDays / 0x5b5;
        numDays -= num3 * 0x5b5;
        int num4 = numDays / 0x16d;
        // Likewise, the last day of a leap year in a 4-year group would count as a fifth year, so
        // clamping keeps it as day 366 of the fourth year.
        if (num4 == 4) {
            num4 = 3;
        }
        if (part == 0) {
            return ((((((num1 * 400) + (num2 * 100)) + (num3 * 4)) + num4) + 1));
        }
        dayOfYear = numDays - (num4 * 0x16d);

        if (part == 1) {
            return (dayOfYear + 1);
        }
        // Uses the leap table for the fourth year of a 4-year group. The exception is the 25th
        // group of a century, whose fourth year is leap only in the fourth century of the 400-year
        // cycle.
        int[] numArray = ((num4 == 3) && ((num3 != 0x18) || (num2 == 3))) ? MonthLengths.DAYS_TO_MONTH_366 : MonthLengths.DAYS_TO_MONTH_365;
        // Months are under 64 days, so dayOfYear / 64 never overshoots the month index and the
        // loop only walks forward.
        int index = dayOfYear >> 6;
        while (dayOfYear >= numArray[index])
            index++;

        if (part == 2) {
            return index;
        }

        // The day of month is the one-based offset from the start of the found month.
        return ((dayOfYear - numArray[index - 1]) + 1);

    }

    void validateTicks(long lTicks) {
        MonthLengths.checkRange(lTicks, this.calendar.getMinDate(), this.calendar.getMaxDate());
    }
}
