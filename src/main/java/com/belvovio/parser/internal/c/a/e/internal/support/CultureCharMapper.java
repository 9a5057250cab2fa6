/*
 * Converts a single character to upper case (mapCharToCulture) or to lower case
 * (mapCharFromCulture) using the invariant culture, so the result does not depend on the current
 * thread's culture.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

/**
 * Class maps char due to locale.
 */
public class CultureCharMapper
{
    public static char mapCharToCulture(char ch)
    {
        return AlphabetHelper.toUpper(ch, CultureInfo2.getInvariantCulture());
    }

    public static char mapCharFromCulture(char ch)
    {
        return AlphabetHelper.toLower(ch, CultureInfo2.getInvariantCulture());
    }
}
