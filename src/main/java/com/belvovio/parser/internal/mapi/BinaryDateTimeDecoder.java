/*
 * Turns an 8-byte binary timestamp into a DateTime. The 24-bit value read at offset 4 is converted
 * as a Julian day number to a Gregorian date, and the value at offset 0 is split into hours,
 * minutes and seconds. Any other length yields DateTime.MinValue.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;

class BinaryDateTimeDecoder {
    // Bytes 4..6 hold a Julian day number, bytes 0..3 the time of day in hundredths of a second
    static DateTime decode(byte[] data)
    {
        if (data.length == 8)
        {
            int timeTicks = BitConverter.toInt32(data, 4) & 16777215;
            int dateTicks = BitConverter.toInt32(data, 0);
            // This is the usual Julian-day-to-Gregorian arithmetic, with 146097 days per 400 years
            // and 1461 per 4 years. For example, day 2451545 gives centuries 67, years 99 and m
            // 10, hence day 1, month 1, year 2000.
            int y = timeTicks + 32044;
            
            int centuries = ((4 * y) + 3) / 146097;
            y -= (146097 * centuries) / 4;
            
            int years = ((4 * y) + 3) / 0x5b5;
            y -= (0x5b5 * years) / 4;
            
            int m = ((5 * y) + 2) / 0x99;
            int day = 1 + (y - (((153 * m) + 2) / 5));
            int month = 3 + m - (12 * (m / 10));
            int year = ((100 * centuries) + years) - 0x12c0 + (m / 10);
            // The value is in hundredths of a second, so 4500000 becomes 45000 seconds, which is
            // 12 hours, 30 minutes and 0 seconds.
            timeTicks = dateTicks / 100;
            int hours = timeTicks / 3600;
            int minutes = (timeTicks / 60) - (hours * 60);
            int seconds = timeTicks - ((hours * 60) + minutes) * 60;
            
            return new DateTime(year, month, day, hours, minutes, seconds, 1L);
        }
        
        return DateTime.MinValue;
    }
}
