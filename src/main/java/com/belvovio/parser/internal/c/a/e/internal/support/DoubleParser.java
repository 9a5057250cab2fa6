/*
 * Parses and formats numbers with the invariant culture, so decimal separators do not depend on
 * the system locale.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

/**
 * Class implements number helper operations.
 */
public class DoubleParser
{
    private DoubleParser() { }

    /**
     * Turns any NaN from parseDouble, including the NaN it returns when parsing fails, into 0.0.
     */
    public static double parseDoubleSafe(String source)
    {
        double res = parseDouble(source);
        return com.belvovio.parser.internal.c.a.e.internal.core.DoubleParser.isNaN(res) ? 0.0 : res;
    }

    public static double parseDouble(String source)
    {
        double[] value = new double[]{0.0};
        // tryParse writes the parsed number into value[0]; when it reports failure the result is
        // NaN.
        double result = com.belvovio.parser.internal.c.a.e.internal.core.DoubleParser.tryParse(source, 0xA7, CultureInfo2.getInvariantCulture(), value) ? value[0] : Double.NaN;
        double res = value[0];
        return result;
    }

    public static String formatNumber(int source)
    {
        return IntConverter.formatInt(source, CultureInfo2.getInvariantCulture());
    }
}
