/*
 * Helpers that count a non-generic enumerable and copy a generic one into a typed array,
 * optionally keeping only the items a filter accepts. Each copy walks the source twice, once to
 * count for sizing and once to fill. Afterward it disposes the iterator when it is disposable.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class EnumerableArrays
{
    public static int count(IEnumerable enumerable)
    {
        int count = 0;
        // A null enumerable counts as 0 rather than throwing.
        if (enumerable == null)
        {
           return count;
        }

        // This loop advances with next on each step, so it ends when the enumerator is exhausted.
        IEnumerator pages = enumerable.iterator();
        while (pages.hasNext())
        {
            pages.next();
            count++;
        }

        return count;
    }

    public static <T> T[] filterToArray(Class<T> clazz, IGenericEnumerable<T> source, ItemFilter<T> filter)
    {
        List<T> filtered = new List<T>();
        Iterator<T> iterator = source.iterator();
        try
        {
            while (iterator.hasNext())
            {
                T current = iterator.next();
                // Items are kept in source order, and the filter is called once per item.
                if (filter.matches(current))
                    filtered.addItem(current);
            }
        }
        finally
        {
            // Disposed in finally, so the iterator is released even when the filter throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        return toArray(clazz, filtered);
    }

    public static <T> T[] toArray(Class<T> clazz, IGenericEnumerable<T> source)
    {
        // The array is sized by a separate counting pass, so the second pass must not yield more
        // items than the first.
        T[] target = (T[]) ObjectCasts.createArray(clazz, new int[]{count(source)});

        int index = 0;
        Iterator<T> iterator = source.iterator();
        try
        {
            while (iterator.hasNext())
            {
                T current = iterator.next();
                target[index++] = current;
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        return target;
    }
}
