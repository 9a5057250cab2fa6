package com.belvovio.parser.internal.c.a.ms.System.Collections;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

import java.util.Comparator;

/**
 * System.Collections.Comparer: Default compares two objects through Comparable, null sorting
 * first; objects that cannot be compared throw ArgumentException.
 */
public final class Comparer implements Comparator {

    public static final Comparer Default = new Comparer();

    private Comparer() {
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object a, Object b) {
        // Identical references, including two nulls, compare equal before the null checks run.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof String && b instanceof String) {
            // Two strings are compared by StringExtensions.compare rather than by
            // String.compareTo.
            return StringExtensions.compare((String) a, (String) b, (short) 0);
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        if (b instanceof Comparable) {
            // Negating b's result keeps the sign as a compared with b. If b reports b greater than
            // a, a sorts first.
            return -((Comparable) b).compareTo(a);
        }
        throw new ArgumentException("At least one object must implement IComparable.");
    }
}
