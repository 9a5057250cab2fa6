package com.belvovio.parser.internal.c.a.s.internal.conversion;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

/**
 * Convenience conversions between case.
 */
public class CharCaseConverter {
    /**
     * Converts a given char to upper case using invariant culture.
     */
    public static char toUpper(char c){
        // The invariant culture keeps the result independent of the default locale.
        return CharHelper.toUpper(c, InvariantCulture.getInstance());
    }

    /**
     * Converts a given char to lower case using invariant culture.
     */
    public static char toLower(char c){
        return CharHelper.toLower(c, InvariantCulture.getInstance());
    }
}
