/*
 * Case-insensitive string comparator shared through one static instance; arguments are cast to
 * String, so other types raise ClassCastException.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.Comparator;

public class OrdinalIgnoreCaseComparator implements Comparator
{
    public static final Comparator instance = new OrdinalIgnoreCaseComparator();

    private OrdinalIgnoreCaseComparator()
    {
    }

    @Override
    public final int compare(Object a, Object b)
    {
        return StringHelper.compareIgnoreCase((String)a, (String)b);
    }
}
