/*
 * Formats one of up to three duration strings held by the base class as a time of day.
 * parseDuration turns each string that starts with PT into a DateTime on a fixed date, carrying
 * only hours, minutes and seconds. formatTime compares the candidates by seconds of day, picks
 * one, and renders it with the format entry's string, or with HH:mm:ss when there is none.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.system.util.DateTimeFormatter;
import com.belvovio.parser.internal.chart.layout.core.lang.helpers.StringHelper;

class TimeSpanFormatter extends DateFormatBase
{
    public TimeSpanFormatter()
    {
        name = "time";
    }

    @Override
    String formatTime()
    {
        // Without a first time there is nothing to show, so the result is the empty string.
        if (StringHelper.isNullOrEmpty(firstTime))
            return "";

        DateTime d1 = parseDuration(firstTime);
        boolean posTime = true;

        if (!StringHelper.isNullOrEmpty(secondTime))
        {
            DateTime d2 = parseDuration(secondTime);
            // The second time replaces the first when it is later in the day, and the third is
            // then never consulted; PT1H with PT2H30M picks 2:30:00.
            if ((d1.getHour()* 3600 + d1.getMinute()* 60 + d1.getSecond()) < (d2.getHour()* 3600 + d2.getMinute()* 60 + d2.getSecond()))
            {
                posTime = false;
                d1 = d2;
            }
        }

        // Otherwise a third time that is earlier than the current pick replaces it; PT5H with a
        // third value of PT4H picks 4:00:00.
        if (posTime && !StringHelper.isNullOrEmpty(thirdTime))
        {
            DateTime d1temp = parseDuration(thirdTime);
            if ((d1.getHour()* 3600 + d1.getMinute()* 60 + d1.getSecond()) > (d1temp.getHour()* 3600 + d1temp.getMinute()* 60 + d1temp.getSecond()))
            {
                d1 = d1temp;
            }
        }

        if (formatEntry != null && !StringHelper.isNullOrEmpty(formatEntry.info == null ? null : formatEntry.info.formatString))
        {
            // A trailing AM/PM marker is cut off and the rest trimmed before formatting; AM or PM
            // is then appended with no separator, chosen by whether the hour is below 12.
            if (formatEntry.info.formatString.endsWith("AM/PM"))
            {
                return DateTimeFormatter.format(d1, formatEntry.info.formatString.substring(0,formatEntry.info.formatString.length() - 5).trim()) + (d1.getHour() < 12 ? "AM" : "PM");
            }
            else
                return DateTimeFormatter.format(d1, formatEntry.info.formatString);
        }
        else
            return DateTimeFormatter.format(d1, "HH:mm:ss");
    }

    static DateTime parseDuration(String durationString)
    {
        // Empty input and strings without the PT prefix both yield a default DateTime rather than
        // failing.
        if (StringHelper.isNullOrEmpty(durationString))
            return new DateTime();
        if (!durationString.startsWith("PT"))
            return new DateTime();

        int hours = 0;
        int mins = 0;
        int secs = 0;

        // numlen counts the digits and dots read since the last unit letter. At H, M or S, those
        // numlen characters are parsed as a float and truncated, so PT1.5H gives 1 hour.
        int numlen = 0;
        int i = 2;
        while (i < durationString.length())
        {
            switch (durationString.charAt(i))
            {
                case 'H':
                    hours = (int)Float.parseFloat(durationString.substring(i - numlen, (i - numlen) + numlen));
                    numlen = 0;
                    break;
                case 'M':
                    mins = (int)Float.parseFloat(durationString.substring(i - numlen, (i - numlen) + numlen));
                    numlen = 0;
                    break;
                case 'S':
                    secs = (int)Float.parseFloat(durationString.substring(i - numlen, (i - numlen) + numlen));
                    numlen = 0;
                    break;
                default:
                    if (durationString.charAt(i) >= '0' && durationString.charAt(i) <= '9' || durationString.charAt(i) == '.')
                        numlen++;
                    break;
            }
            i++;
        }

        // The date part is a fixed constant, so only the hour, minute and second fields carry the
        // parsed duration.
        return new DateTime(2000, 1, 1, hours, mins, secs);
    }
}
