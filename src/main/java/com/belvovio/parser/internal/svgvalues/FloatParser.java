/*
 * Parses and formats floats with the invariant culture. A parse failure is rethrown unless
 * DebugFlags.lenient is set, in which case the fallback value is returned.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;

public class FloatParser {

    public static float parseFloat(String s)
    {
        return parseFloatOr(s, 0.0f);
    }

    public static float parseFloatOr(String s, float defaultVal)
    {
        try {
            // Null or empty text returns defaultVal without parsing, and parseFloat passes 0 as
            // that value.
            if (StringHelper.isNullOrEmpty(s))
                return defaultVal;
            else
                return FloatHelper.parse(s, InvariantCulture.getInstance());
        }
        catch (RuntimeException ex) {
            if (!DebugFlags.lenient)
                throw ex;
            return defaultVal;
        }
    }

    public static String formatFloat(float f)
    {
        return FloatHelper.format(f, InvariantCulture.getInstance());
    }

}
