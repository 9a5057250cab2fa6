package com.belvovio.parser.internal.chart.layout;

import java.util.Date;

import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;

/**
 * Stand-in for the spreadsheet engine's DateTime: a date cell value or document date. A date that is
 * not set holds null, which the runtime port's DateTime.fromJava reads as DateTime.MinValue.
 */
public class DateTime {
    private final Date date;

    DateTime(Date date) {
        this.date = date;
    }

    public Date toDate() {
        return date;
    }

    // As the runtime port's DateTime shows it in the current culture
    @Override
    public String toString() {
        return Convert.toString(com.belvovio.parser.internal.c.a.ms.System.DateTime.fromJava(date), CultureInfo.getCurrentCulture());
    }
}
