/*
 * Sorted list of strings, ordered case-insensitively by default; passing false selects
 * InvariantStringComparator ordering instead.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.system.collections.SortedList;

public class SortedStringList extends SortedList
{
    public SortedStringList()
    {
        this(true);
    }

    public SortedStringList(boolean ignoreCase)
    {
        super(ignoreCase ? OrdinalIgnoreCaseComparator.instance : InvariantStringComparator.instance);
    }
}
