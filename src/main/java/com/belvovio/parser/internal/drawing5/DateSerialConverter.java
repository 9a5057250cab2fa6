/*
 * Converts text and calendar dates into serial day numbers in either a 1900-based or a 1904-based
 * system, and parses invariant-culture numbers. The date conversions all end in
 * toSerialNumberFromDate, which subtracts the epoch for the chosen mode and returns null for dates
 * before it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.DateTime2;
import com.belvovio.parser.internal.core.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.Int32;
import com.belvovio.parser.internal.core.office.slides.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;

class DateSerialConverter {
    private static final DateTime2 epoch1900 = new DateTime2(1900, 1, 1);
    private static final DateTime2 epoch1904 = new DateTime2(1904, 1, 2);

    public static Double parseDouble(String value) {
        double[] result = {0};
        if (!DoubleHelper.tryParse(value, 511, InvariantCulture.getInstance(), result)) {
            return null;
        }
        return result[0];
    }

    /**
     * Accepts only 0 and 1: "1" gives 1, while a valid number such as "2" gives null, the same as
     * unparsable text.
     */
    public static Integer parseInteger(String value) {
        int[] result = {0};
        if (!Int32.tryParse(value, 7, InvariantCulture.getInstance(), result)) {
            return null;
        }
        int i = result[0];
        return i == 0 || i == 1 ? i : null;
    }

    public static Double parseDateString(String value, int dateMode) {
        TimeSpan2[] tempSpan = {new TimeSpan2()};
        // Text that parses as a time span wins over a date and becomes fractional days, so a 12
        // hour span gives 0.5.
        if (TimeSpan2.tryParse(value, tempSpan)) {
            return tempSpan[0].getTotalDays();
        }

        DateTime2[] tempDate = {new DateTime2()};
        if (!DateTime2.tryParse(value, InvariantCulture.getInstance(), 128, tempDate)) {
            return null;
        }

        // getDate keeps only the date part, so any time of day in the text is dropped.
        return toSerialNumberFromDate(tempDate[0].getDate(), dateMode);
    }

    public static Double toSerialNumber(int year, int month, int day, int dateMode) {
        // 1900-02-29 does not exist as a date: convert the day before and add one afterwards
        boolean nonExcelLeapDay = year == 1900 && month == 2 && day == 29;
        int adjustedDay = nonExcelLeapDay ? day - 1 : day;
        Double serialNumber = toSerialNumberFromDate(new DateTime2(year, month, adjustedDay).getDate(), dateMode);
        // Worked example: 1900-02-29 converts 1900-02-28, which gives 59, and then adds one to
        // give 60. In the 1904 mode that date is before the epoch, so the null passes through
        // unchanged.
        return serialNumber != null && nonExcelLeapDay ? serialNumber + 1.0 : serialNumber;
    }

    public static Double toSerialNumberFromDate(DateTime2 value, int dateMode) {
        TimeSpan2 span = new TimeSpan2();
        // A dateMode of 0 selects the 1900-01-01 epoch; any other value selects the 1904-01-02
        // epoch.
        if (dateMode == 0) {
            if (DateTime2.lessThan(value, epoch1900)) {
                return null;
            }
            DateTime2.subtract(value, epoch1900).copyTo(span);
        } else {
            if (DateTime2.lessThan(value, epoch1904)) {
                return null;
            }
            DateTime2.subtract(value, epoch1904).copyTo(span);
        }

        // The epoch day itself counts as 1, so 1900-01-01 gives 1. For 1900-03-01 the span is 59
        // days, which gives 60 here and 61 after the step below.
        double days = span.getTotalDays() + 1;
        // in the 1900 system serial numbers from 60 on also count 1900-02-29
        if (dateMode == 0 && days >= 60) {
            days++;
        }
        return days;
    }
}
