/*
 * Date arithmetic for recurrence rules. It counts weeks and given weekdays within a month or year,
 * and finds the nth or nth-from-last weekday of a month, a year or a week-numbered year. Weekdays
 * are compared as int differences through daysSinceWeekday. normalizeOccurrence turns negative
 * occurrences into positive ones against a count; a start date is then moved to the first matching
 * weekday and advanced in whole weeks.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.globalization.calendar.Calendar2;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

class RecurrenceDates
{
    /**
     * Steps back one week at a time while still in the same month, so the result is the week index
     * of the day. From the 15th it visits 15, 8 and 1, then stops in the previous month and
     * returns 3.
     */
    static int countWeeksInMonth(DateTime month)
    {
        DateTime otherMonth = month.Clone();
        int count = 0;
        while (otherMonth.getMonth() == month.getMonth())
        {
            count++;
            otherMonth = otherMonth.addDays(-7.0).Clone();
        }
        return count;
    }

    /**
     * Walks day by day from the 1st to the first match, then jumps a week at a time. A 31-day
     * month that starts on the target weekday hits days 1, 8, 15, 22 and 29, giving 5.
     */
    static int countWeekdayInMonth(DateTime currentMonth, int weekday)
    {
        DateTime firstDay = new DateTime(currentMonth.getYear(), currentMonth.getMonth(), 1, 0, 0, 0);
        int count = 0;
        int stepSize = 1;
        while (firstDay.getMonth() == currentMonth.getMonth())
        {
            if (firstDay.getDayOfWeek() == weekday)
            {
                count++;
                stepSize = 7;
            }
            firstDay = firstDay.addDays(stepSize).Clone();
        }
        return count;
    }

    /**
     * Resolves forms such as the second Tuesday or the last Friday; negative occurrences count
     * from the end of the month. The result keeps the time of day of currentMonth.
     */
    static DateTime getNthWeekdayOfMonth(DateTime currentMonth, ByDay day)
    {
        ArgumentChecks.notNull(day, StringDecoder.decode(new byte[]{}));
        Assertions.check(!day.isAllOccurrences());
        DateTime firstOfMonth = new DateTime(currentMonth.getYear(), currentMonth.getMonth(), 1, 
            currentMonth.getHour(), currentMonth.getMinute(), currentMonth.getSecond());
        // For the last Friday (-1) in a month with five Fridays, count becomes 5, and the result
        // is the first Friday plus 28 days.
        int count = normalizeOccurrence(day.getNthOccurrence(), countWeekdayInMonth(currentMonth.Clone(), day.getDayOfWeek()));
        return getNthWeekdayFrom(firstOfMonth.Clone(), new ByDay(count, day.getDayOfWeek()));
    }

    /**
     * Same backward stepping as countWeeksInMonth, but bounded by the year: day 10 visits days 10
     * and 3, giving 2.
     */
    static int countWeeksInYear(DateTime year)
    {
        int count = 0;
        DateTime otherYear = year.Clone();
        while (otherYear.getYear() == year.getYear())
        {
            count++;
            otherYear = otherYear.addDays(-7.0).Clone();
        }
        return count;
    }

    /**
     * Counts the weekday across the whole year the way countWeekdayInMonth does for a month, which
     * gives 52 or 53.
     */
    static int countWeekdayInYear(DateTime currentYear, int dayOfWeek)
    {
        DateTime firstDayOfYear = new DateTime(currentYear.getYear(), 1, 1, 0, 0, 0);
        int count = 0;
        int stepSize = 1;
        while (firstDayOfYear.getYear() == currentYear.getYear())
        {
            if (firstDayOfYear.getDayOfWeek() == dayOfWeek)
            {
                count++;
                stepSize = 7;
            }
            firstDayOfYear = firstDayOfYear.addDays(stepSize).Clone();
        }
        return count;
    }

    /**
     * Year version of getNthWeekdayOfMonth; the assertion runs only when Assertions is enabled.
     */
    static DateTime getNthWeekdayOfYear(DateTime currentYear, ByDay day)
    {
        Assertions.check(!day.isAllOccurrences());
        DateTime firstOfYear = new DateTime(currentYear.getYear(), 1, 1, currentYear.getHour(), currentYear.getMinute(), currentYear.getSecond());
        int count = normalizeOccurrence(day.getNthOccurrence(), countWeekdayInYear(currentYear.Clone(), day.getDayOfWeek()));
        return getNthWeekdayFrom(firstOfYear.Clone(), new ByDay(count, day.getDayOfWeek()));
    }

    /**
     * Returns the week number of currentDate in a week-based year whose weeks begin on dayOfWeek.
     * The count is how many weekly steps back from currentDate stay on or after the start of that
     * year's first week.
     */
    static int countWeekdayFromDate(DateTime currentDate, int dayOfWeek)
    {
        int count = 0;
        DateTime iteratingDate = currentDate.Clone();
        DateTime weekStartOfNextYear = getFirstWeekStart(currentDate.getYear() + 1, dayOfWeek).Clone();
        // Next year's first week can begin in late December. Only when that start lies after
        // currentDate does the count fall back to this year's first week.
        if ( DateTime.op_GreaterThan(weekStartOfNextYear, currentDate))
        {
            weekStartOfNextYear = getFirstWeekStart(currentDate.getYear(), dayOfWeek).Clone();
        }
        while (DateTime.op_GreaterThanOrEqual(iteratingDate, weekStartOfNextYear))
        {
            count++;
            iteratingDate = iteratingDate.addDays(-7.0).Clone();
        }
        return count;
    }

    /**
     * A year has 53 weeks when 1 January falls three days after the week's first day, or two days
     * after in a leap year of the current culture's calendar; otherwise it has 52. With weeks
     * starting Monday, a year beginning on Thursday has 53.
     */
    static int getWeeksInYear(int year, int firstDayOfWeek)
    {
        Calendar2 calendar = CultureInfo2.getCurrentCulture().getCalendar();
        if (daysSinceWeekday(new DateTime(year, 1, 1, 1, 1, 1).getDayOfWeek(), firstDayOfWeek) == 3)
            return 53;
        if (calendar.isLeapYear(year) && daysSinceWeekday(new DateTime(year, 1, 1, 1, 1, 1).getDayOfWeek(), firstDayOfWeek) == 2)
            return 53;
        return 52;
    }

    /**
     * Finds the given weekday in week n of the week-based year. An occurrence of 0 is rejected,
     * and -1 means the last week, for example week 52 of a 52-week year.
     */
    static DateTime getNthWeekdayInYear(int year, ByDay day, int firstDayOfWeek)
    {
        if (day.getNthOccurrence() == 0)
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        DateTime date = getFirstWeekStart(year, firstDayOfWeek).Clone();
        // Offset from the start of the week to the wanted weekday, from 0 to 6.
        int daysOffset = daysSinceWeekday(day.getDayOfWeek(), firstDayOfWeek);
        int occurrence = normalizeOccurrence(day.getNthOccurrence(), getWeeksInYear(year, firstDayOfWeek));
        date = date.addDays(daysOffset).Clone();
        return date.addDays(7 * (occurrence - 1));
    }

    /**
     * The first week is the one holding at least four January days. With weeks starting Monday, a
     * Friday 1 January is 4 days past, so it moves forward 3 days to Monday the 4th. A Wednesday 1
     * January is 2 days past, so it moves back to Monday 30 December.
     */
    static DateTime getFirstWeekStart(int year, int firstDayOfWeek)
    {
        DateTime currentYear = new DateTime(year, 1, 1, 0, 0, 0);
        int daysToAdd = daysSinceWeekday(currentYear.getDayOfWeek(), firstDayOfWeek);
        if (daysToAdd > 3)
        {
            return currentYear.addDays(7 - daysToAdd);
        }
        else
        {
            return currentYear.addDays(-daysToAdd);
        }
    }

    /**
     * Negative values count from the end: with 5 in range, -1 gives 5 and -2 gives 4. Zero and
     * positive values pass through unchanged.
     */
    static int normalizeOccurrence(int occurrence, int countInRange)
    {
        return occurrence < 0 ? countInRange + occurrence + 1 : occurrence;
    }

    
    /**
     * Moves to the first matching weekday on or after currentDate, then adds whole weeks;
     * occurrence 1 adds none.
     */
    private static DateTime getNthWeekdayFrom(DateTime currentDate, ByDay day)
    {
        DateTime firstCandidate = moveToNextWeekday(currentDate.Clone(), day.getDayOfWeek());
        return firstCandidate.addDays(7*(day.getNthOccurrence() - 1));
    }

    private static DateTime moveToNextWeekday(DateTime currentDate, int dayOfWeek)
    {
        int currentDateDayOfWeek = ValueConverter.intToInt32(currentDate.getDayOfWeek());
        int weekDay = ValueConverter.intToInt32(dayOfWeek);
        
	    // The result is 0 to 6, and 0 when already on the weekday. From day 5 to day 1 it adds 1 -
	    // 5 + 7 = 3.
	    int daysToAdd = (weekDay - currentDateDayOfWeek + (currentDateDayOfWeek > weekDay ? 7 : 0));

	    return currentDate.addDays(daysToAdd);
    }

    /**
     * Steps back to the latest weekstart day, counting the current day, and sets the time to
     * midnight.
     */
    static DateTime getWeekStart(DateTime currentDate, int weekstart)
    {
        DateTime temp = new DateTime();
        currentDate = currentDate.addDays(-daysSinceWeekday(currentDate.getDayOfWeek(), weekstart));
        currentDate.CloneTo(temp);
        return new DateTime(temp.getYear(), temp.getMonth(), temp.getDay(), 0, 0, 0);
    }

    /**
     * Days forward from baseWeekday to currentWeekday, 0 to 6 for inputs 0 to 6. Current 1 and
     * base 3 give -2, which becomes 5.
     */
    static int daysSinceWeekday(int currentWeekday, int baseWeekday)
    {
        int temp = currentWeekday - baseWeekday;
        return temp < 0 ? 7 + temp : temp;
    }
}
