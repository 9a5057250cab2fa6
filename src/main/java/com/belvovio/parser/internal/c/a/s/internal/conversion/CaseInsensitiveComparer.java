package com.belvovio.parser.internal.c.a.s.internal.conversion;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Compares strings for equality ignoring case.
 */
public class CaseInsensitiveComparer {

    /**
     * Compares two strings for equality, ignoring case.
     */
    public static boolean equalsIgnoreCase(String left, String right) {
        // The third argument asks for a case-insensitive comparison; 0 means equal.
        return StringHelper.compare(left, right, true) == 0;
    }
}
