package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import java.util.Comparator;

/**
 * System.Collections.Generic.Comparer: the default comparer orders through Comparable, with
 * null before any value, as the non-generic Comparer.Default does.
 */
public abstract class Comparer<T> implements Comparator<T> {

    /**
     * One shared instance serves every T. It forwards to the non-generic Comparer.Default, so
     * nulls and strings order the same way in both.
     */
    private static final Comparer<?> DEFAULT = new Comparer<Object>() {
        @Override
        public int compare(Object x, Object y) {
            return com.belvovio.parser.internal.c.a.ms.System.Collections.Comparer.Default.compare(x, y);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> Comparer<T> getDefault() {
        return (Comparer<T>) DEFAULT;
    }
}
