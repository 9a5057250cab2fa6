/*
 * Converts between DateTime ticks and OLE Automation dates, which are doubles counting days from
 * an epoch with the time of day as the fraction. Both directions work in whole milliseconds and
 * mirror the negative-date rule, where the integer part runs backwards while the fraction still
 * counts forward.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class OADate {
    static double toOADate(DateTime utcNow)
    {
        long ticks = utcNow.getTicks();
        if (ticks == 0)
        {
            return 0.0;
        }
        
        // A value under one day is time-only and is moved onto the epoch day, so it converts to a
        // pure fraction.
        if (ticks < 864000000000L)
        {
            ticks = ticks + 599264352000000000L;
        }
        
        if (ticks < 31241376000000000L)
        {
            throw new ArgumentOutOfRangeException("Value is out of range: '{0}'", utcNow.toString());
        }
        
        long millis = (ticks - 599264352000000000L) / 10000;
        // Before the epoch the fraction must stay positive. For -1.5 days (-129600000 ms) the
        // remainder is -43200000, so 86400000 is subtracted, giving -2.5.
        if (millis < 0)
        {
            long dayRemainder = millis % 86400000L;
            if (dayRemainder != 0)
            {
                millis -= (dayRemainder + 86400000L) * 2;
            }
        }
        
        return ((double) millis) / 86400000.0;
    }
    
    static DateTime fromOADate(double value) {
        return new DateTime(oaDateToTicks(value), 0L);
    }

    static long oaDateToTicks(double value)
    {
        if (value <= -657435.0 || value >= 2958466.0)
        {
            throw new ArgumentException("The invalid value '{0}' was specified.", DoubleParser.toString(value));
        }
        
        long num = TypeHelper.round((value * 86400000.0) + ((value >= 0.0) ? 0.5 : -0.5), 14);
        // Undoes the negative-date encoding. For -2.5 days, -216000000 ms has remainder -43200000,
        // so 86400000 is added back to give -1.5 days before the epoch offset is applied.
        if (num < 0)
        {
            num -= num % 86400000L * 2L;
        }
        
        num += 59926435200000L;
        if (num >= 0 && num < 315537897600000L)
        {
            return num * 10000;
        }
        
        throw new ArgumentException("Value is out of range: '{0}'", LongParser.toString(num));
    }
}
