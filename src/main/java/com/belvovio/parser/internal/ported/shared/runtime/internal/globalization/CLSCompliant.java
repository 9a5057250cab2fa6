/*
 * Implements a twelve-month calendar in which every fourth year is a leap year, built on DateTime2
 * tick counts of 864000000000 per day. dateToTicks turns a date into ticks and getDatePart turns
 * ticks back into a year, day of year, month or day of month, so the two must stay inverse:
 * dateToTicks shifts back two days and getDatePart adds them again. Methods that take integer
 * years, months or days mostly validate them through the check helpers first. Methods that take a
 * DateTime2 decode its ticks directly.
 */
package com.belvovio.parser.internal.ported.shared.runtime.internal.globalization;

import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.ported.shared.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.ported.shared.runtime.internal.calendar.MonthLengths;

@Serializable2
public class CLSCompliant extends Calendar2 {

    /**
     * The only era reported; checkEra also accepts 0.
     */
    public static final int ERA = 1;

    /**
     * Upper year bound shared by checkYear, setDefaultYear and toFourDigitYear.
     */
    int maxYear = 9999;

    public CLSCompliant() {
        // Written directly, so this initial value never passes through setDefaultYear's checks.
        this.defaultYear = 2029;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[] {ERA};
    }

    @Override
    public DateTime2 getMaxDate() {
        return DateTime2.MAX_VALUE.copy();
    }

    @Override
    public DateTime2 getMinDate() {
        return DateTime2.MIN_VALUE.copy();
    }

    @Override
    public int getDefaultYear() {
        return this.defaultYear;
    }

    @Override
    public void setDefaultYear(int value) {
        super.checkReadOnly();
        // Accepts 99 through maxYear inclusive, so 98 or 10000 throw.
        if (value < 99 || value > this.maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }
        this.defaultYear = value;
    }
    
    @Override
    public DateTime2 addMonths(DateTime2 time, int months) {
        // The bounds allow a shift of at most 10000 years in either direction.
        if (months < -120000 || months > 120000)
            throw new ArgumentOutOfRangeException2("months");

        int year = getDatePart(time.getTicks(), 0);
        int month = getDatePart(time.getTicks(), 2);
        int day = getDatePart(time.getTicks(), 3);
        // Zero-based month counted from January of the date's year; it may be negative or span
        // several years.
        int monthIndex = month - 1 + months;

        int newMonth;
        // Java division truncates toward zero, so negative indexes need their own formulas. March
        // (index 2) minus 5 gives -3, newMonth = 12 + (-2 % 12) = 10 and a year change of (-3 -
        // 11) / 12 = -1, which is October of the previous year.
        if (monthIndex < 0) {
            newMonth = 12 + (monthIndex + 1) % 12;
            year = year + (monthIndex - 11) / 12;
        }
        else {
            // November (index 10) plus 3 gives 13, which is February of the next year.
            newMonth = monthIndex % 12 + 1;
            year = year + monthIndex / 12;
        }

        int[] rgDays = ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) ? MonthLengths.DAYS_TO_MONTH366 : MonthLengths.DAYS_TO_MONTH365;
        int elapsedDays = rgDays[newMonth] - rgDays[newMonth - 1];

        // Clamps to the target month's last day, so day 31 moved into a 30-day month becomes 30.
        if (day > elapsedDays)
            day = elapsedDays;

        // The remainder after whole days carries over the original time of day.
        long ticks = dateToTicks(year, newMonth, day) + (time.getTicks() % 864000000000L);

        // Make sure we are not out of range.
        MonthLengths.checkAddResult(ticks, getMinDate(), getMaxDate());
        return new DateTime2(ticks);
    }


    @Override
    public DateTime2 addYears(DateTime2 time, int years) {
        // years * 12 must stay within addMonths' ±120000 month range.
        return addMonths(time, years * 12);
    }

    @Override
    public int getDayOfMonth(DateTime2 time) {
        return CLSCompliant.getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime2 time) {
        // Counts whole days since tick 0, adds one and takes the result mod 7, so tick 0 yields 1.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateTime2 time) {
        return CLSCompliant.getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        checkYear(year, era);
        checkMonth(month);

        // Month length is the difference between consecutive cumulative table entries, using the
        // 366-day table when the year is divisible by 4.
        return (((year % 4) == 0) ? MonthLengths.DAYS_TO_MONTH366 : MonthLengths.DAYS_TO_MONTH365)[month] -
                (((year % 4) == 0) ? MonthLengths.DAYS_TO_MONTH366 : MonthLengths.DAYS_TO_MONTH365)[month - 1];

    }

    @Override
    public int getDaysInYear(int year, int era) {
        return !isLeapYear(year, era) ? 365 : 366;
    }

    @Override
    public int getEra(DateTime2 time) {
        return ERA;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        checkYear(year, era);
        // There is no leap month; the year is still validated.
        return 0;
    }

    @Override
    public int getMonth(DateTime2 time) {
        return CLSCompliant.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        checkYear(year, era);
        return 12;
    }

    @Override
    public int getYear(DateTime2 time) {
        return CLSCompliant.getDatePart(time.getTicks(), 0);
    }

    @Override
    public boolean isValidDay(int year, int month, int day, int era) {
        checkMonth(month);
        checkDate(year, month, day);

        return isLeapYear(year, era) && (month == 2) && (day == 29);
    }

    @Override
    public boolean isLeapDay(int year, int month, int era) {
        checkYear(year, era);
        checkMonth(month);
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        checkYear(year, era);
        return (year % 4) == 0;
    }

    @Override
    public DateTime2 toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        checkYear(year, era);
        checkMonth(month);
        checkDate(year, month, day);

        // millisecond must be 0 to 999 (0x3e8 is 1000), hour 0 to 23 (0x18 is 24), and minute and
        // second 0 to 59.
        if ((millisecond < 0) || (millisecond >= 0x3e8))
            throw new ArgumentOutOfRangeException2("millisecond");

        if ((((hour < 0) || (hour >= 0x18)) || (minute < 0)) || ((minute >= 60) || (second < 0)) || (second >= 60))
            throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_BadHourMinuteSecond");

        TimeOfDay td = new TimeOfDay(0, hour, minute, second, millisecond);
        // Time-of-day ticks are added to the ticks for midnight of the date.
        return new DateTime2(dateToTicks(year, month, day) + td.getTicks());
    }

    @Override
    public int toFourDigitYear(int year) {
        // Only years above maxYear are rejected here; the base class converts all other years.
        if (year > maxYear) {
            throw new ArgumentOutOfRangeException2("year");
        }

        return super.toFourDigitYear(year);
    }

    @Override
    public int getCalendarType() {
        return 1;
    }

    public Object deepClone() {
        CLSCompliant clone = new CLSCompliant();
        // Goes through setDefaultYear, so the copied value is range-checked again.
        clone.setDefaultYear(getDefaultYear());
        return clone;
    }

    static void checkDate(int year, int month, int day) {
        // January 1 and 2 of year 1 would map to negative ticks because dateToTicks subtracts two
        // days: (1, 1, 1) gives -2 days and (1, 1, 3) gives tick 0.
        if ((year == 1) && (month == 1) && (day < 3))
            throw new ArgumentOutOfRangeException2((String) null);

        // Month must already be in 1 to 12, since both month and month - 1 index the tables.
        int[] rgDays = (((year % 4) == 0) ? MonthLengths.DAYS_TO_MONTH366 : MonthLengths.DAYS_TO_MONTH365);
        int elapsedDays = rgDays[month] - rgDays[month - 1];

        if ((day < 1) || (day > elapsedDays)) {
            throw new ArgumentOutOfRangeException2("day");
        }
    }

    static void checkEra(int era) {
        if ((era != 0) && (era != 1))
            throw new ArgumentOutOfRangeException2("era");
    }

    static void checkMonth(int month) {
        if ((month < 1) || (month > 12))
            throw new ArgumentOutOfRangeException2("month");
    }

    void checkYear(int year, int era) {
        checkEra(era);

        // Valid years run from 1 through maxYear.
        if ((year <= 0) || (year > this.maxYear))
            throw new ArgumentOutOfRangeException2("year");
    }

    static long dateToTicks(int year, int month, int day) {
        // Days before the year (every fourth year is a leap year), plus days before
        // the month and the day, shifted back by two days.

        int[] rgDays = (0 != (year % 4)) ? MonthLengths.DAYS_TO_MONTH365 : MonthLengths.DAYS_TO_MONTH366;

        // For year 5, (4 * 365 + 4 / 4) = 1461 days precede it. No argument checks are made here,
        // so callers validate first.
        return 864000000000L * (((((year - 1) * 365 + ((year - 1) / 4)) + rgDays[month - 1]) + day - 1) - 2);
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month.
    static int getDatePart(long ticks, int part) {
       // Adding two days of ticks undoes the shift in dateToTicks: tick 0 becomes day 2, which
       // decodes to year 1, day of year 3.
       int totalDays = (int)((ticks + 1728000000000L) / 864000000000L);
       // A four-year cycle is 1461 = 4 * 365 + 1 days; 0x16d is 365.
       int index = totalDays / 1461;
       int dayOfCycle = totalDays - (index * 1461);
       int yearOfCycle = dayOfCycle / 0x16d;

       // The cycle's last day (1460) divides to 4 but belongs to the leap year, which is the
       // fourth year of the cycle (yearOfCycle 3: years 4, 8, ...).
       if (yearOfCycle == 4)
          yearOfCycle = 3;
       if (part == 0)
          return ((index * 4) + yearOfCycle + 1);
       dayOfCycle -= yearOfCycle * 0x16d;
       if (part == 1)
          return (dayOfCycle + 1);
       // Only yearOfCycle 3 gives a year divisible by 4, so only it uses the 366-day table.
       int[] daysToMonth = (yearOfCycle == 3) ? MonthLengths.DAYS_TO_MONTH366 : MonthLengths.DAYS_TO_MONTH365;
       // dayOfCycle / 64 is a starting index that cannot pass the right month because no month
       // reaches 64 days. The loop stops at the first cumulative entry above the day, and that
       // index is the 1-based month.
       for (index = dayOfCycle >> 6; dayOfCycle >= daysToMonth[index]; index++)
          ;
       if (part == 2)
          return index;
       // Offset from the start of the month, plus one.
       return ((dayOfCycle - daysToMonth[index - 1]) + 1);
    }
}
