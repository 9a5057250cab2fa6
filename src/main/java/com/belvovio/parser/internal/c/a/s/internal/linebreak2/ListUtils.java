/*
 * Helpers over the project's List type for reading or popping the last element and for appending
 * one list to another.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak2;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

public class ListUtils
{
    public static <T> T getLast(List<T> coll)
    {
        return coll.size() == 0 ? null : coll.get_Item(coll.size() - 1);
    }

    public static <T> T removeLast(List<T> coll)
    {
        T result = getLast(coll);
        // Expects a non-empty list, because the removal index is size minus one.
        coll.removeAt(coll.size() - 1);
        return result;
    }

    public static <T> void addAllItems(List<T> target, List<T> source)
    {
        target.addRange(source);
    }
}
