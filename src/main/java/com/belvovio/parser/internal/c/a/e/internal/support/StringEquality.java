/*
 * Strings are equal ignoring case when StringHelper.compare, case-insensitive, returns zero.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class StringEquality
{
    public static boolean equalsIgnoreCase(String a, String b)
    {
        return StringHelper.compare(a, b, true) == 0;
    }
}
