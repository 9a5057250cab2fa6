/*
 * Converts text to a double, returning null for empty text or for text that no parser accepts. A
 * parsed time span becomes its total days, and a parsed date goes through DateConverter with the
 * date system from the context's settings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DateTime;
import com.belvovio.parser.internal.drawing5.dotnet.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.TimeSpan;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureInfo;

class NumberParser {
    // Tries two number styles, then a time span, then a date.
    public static Double parseNumber(String value, ParseContext ex) {
        if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
            return null;
        }

        double parsedValue = 0;
        // Single-element arrays act as out parameters: each tryParse writes its result into slot
        // 0, which is then read back.
        double param0[] = new double[] {parsedValue};

        boolean ok = DoubleHelper.tryParse(value, 167, CultureInfo.getInvariantCulture(), param0);
        parsedValue = param0[0];
        if (ok) {
            return new Double(parsedValue);
        }
        // The second number attempt starts from whatever the first one left in the slot.
        param0[0] = parsedValue;

        ok = DoubleHelper.tryParse(value, 111, CultureInfo.getInvariantCulture(), param0);
        parsedValue = param0[0];
        if (ok) {
            return new Double(parsedValue);
        }

        TimeSpan timeSpan = new TimeSpan();
        TimeSpan param1[] = new TimeSpan[] {timeSpan};
        ok = TimeSpan.tryParse(value, param1);
        param1[0].cloneTo(timeSpan);

        if (ok) {
            // Example: a span of 12 hours yields 0.5.
            return new Double(timeSpan.getTotalDays());
        }

        DateTime dateTime = new DateTime();
        int format = ex.getSettings().getDateSystem();
        DateTime param2[] = new DateTime[] {dateTime};
        ok = DateTime.tryParse(value, CultureInfo.getInvariantCulture(), 0, param2);
        param2[0].cloneTo(dateTime);
        if (ok) {
            return DateConverter.toDouble(dateTime.copy(), format);
        }

        return null;
    }

}
