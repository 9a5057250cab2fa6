/*
 * Converts between the library DateTime and java.util.Date, shifting to universal time on the way
 * in.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.DateTime;

class DateTimeConverter
{
    public static java.util.Date toJavaDate(DateTime date)
    {
        // Only kind 1 is shifted to local time, and the shift is done on a clone; other kinds
        // convert unchanged.
        if (date.getKind() == 1L)
        {
            return DateTime.toJava(date.Clone().toLocalTime());
        }
        return DateTime.toJava(date);
    }

    public static DateTime fromJavaDate(java.util.Date date)
    {
        return DateTime.fromJava(date).toUniversalTime();
    }
}
