/*
 * Formats dates on the Hebrew calendar with Hebrew culture data. Only the d, M and y pattern
 * letters are fields; every other character is reported as literal text. formatField sends each
 * field to a helper that reads the day, month, year or weekday from the calendar given to the
 * superclass. Days and years become numbers, and months and weekdays become transliterated names.
 * The culture is looked up once in the static initializer and shared by all instances.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Calendar2;
import com.belvovio.parser.internal.chart.render.internal.CultureInfo2;
import com.belvovio.parser.internal.chart.render.internal.DateTime;
import com.belvovio.parser.internal.chart.render.internal.HebrewCalendar;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;

final class HebrewDateFormat extends CalendarDateFormatter
{
    public HebrewDateFormat()
    {
        super(new HebrewCalendar());
    }

    @Override
    protected final boolean isLiteral(char field, int count)
    {
        switch (field)
        {
            case 'd':
            case 'M':
            case 'y':
                return false;
            default:
                return true;
        }
    }

    /**
     * Only d, M and y reach a helper; any other letter throws, and those are the letters isLiteral
     * treats as text.
     */
    @Override
    protected final String formatField(DateTime dateTime, char field, int count)
    {
        switch (field)
        {
            case 'd':
                return this.formatDay(dateTime, count);
            case 'M':
                return this.formatMonthName(dateTime);
            case 'y':
                return this.formatYear(dateTime);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected final CultureInfo2 getCulture()
    {
        return HebrewDateFormat.hebrewCulture;
    }

    static
    {
        HebrewDateFormat.hebrewCulture = ResourceLoader.getCulture("he-IL");
    }

    /**
     * One or two d's give the day number, and three or more give the weekday name, so "ddd" and
     * "dddd" print the same.
     */
    private String formatDay(DateTime dateTime, int count)
    {
        if (count > 2)
        {
            return this.formatDayName(dateTime);
        }
        return this.formatDayOfMonth(dateTime);
    }

    private String formatDayName(DateTime dateTime)
    {
        // Weekday 0 is "Yom Rishon" and 6 is "Shabat"; any other value from the calendar throws.
        switch (this.getCalendar().getDayOfWeek(dateTime))
        {
            case 0: return "Yom Rishon";
            case 1: return "Yom Sheni";
            case 2: return "Yom Shlishi";
            case 3: return "Yom Revi'i";
            case 4: return "Yom Chamishi";
            case 5: return "Yom Shishi";
            case 6: return "Shabat";
            default:
                throw new IllegalArgumentException();
        }
    }

    private String formatDayOfMonth(DateTime dateTime)
    {
        int num;
        return Integer.toString(num = this.getCalendar().getDayOfMonth(dateTime));
    }

    private String formatMonthName(DateTime dateTime)
    {
        // In a leap year, months 1-5 are unchanged, 6 becomes 7 ("Adar Alef"), 7 becomes 8 ("Adar
        // Beit") and 13 becomes 14 ("Elul"). In other years, 6 stays "Adar", 7 becomes 9
        // ("Nissan") and 12 becomes 14 ("Elul"). The M count is ignored.
        int num = this.getCalendar().getMonth(dateTime);
        Calendar2 ordinal = this.getCalendar();
        int num2 = this.getCalendar().getYear(dateTime);
        // Map the month number onto the 14 names; Adar Alef/Beit only occur in leap years
        if (ordinal.isLeapYear(num2, 0))
        {
            if (num > 5)
            {
                num++;
            }
        }
        else if (num > 6)
        {
            num += 2;
        }

        switch (num)
        {
            case 1:
                return "Tishrei";
            case 2:
                return "Cheshvan";
            case 3:
                return "Kislev";
            case 4:
                return "Tevet";
            case 5:
                return "Shevat";
            case 6:
                return "Adar";
            case 7:
                return "Adar Alef";
            case 8:
                return "Adar Beit";
            case 9:
                return "Nissan";
            case 10:
                return "Iyar";
            case 11:
                return "Sivan";
            case 12:
                return "Tamuz";
            case 13:
                return "Av";
            case 14:
                return "Elul";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The full calendar year is printed whatever the y count, so "yy" does not shorten it.
     */
    private String formatYear(DateTime dateTime)
    {
        int num;
        return Integer.toString(num = this.getCalendar().getYear(dateTime));
    }
    
    private static CultureInfo2 hebrewCulture;
}
