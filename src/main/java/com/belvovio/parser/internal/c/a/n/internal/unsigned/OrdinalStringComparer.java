/*
 * Ordinal string comparer, optionally case-insensitive, built on String.compareTo and
 * compareToIgnoreCase; it backs the ordinal and ordinalIgnoreCase instances of
 * CultureStringComparer.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentNullException;

final class OrdinalStringComparer extends CultureStringComparer {
    public OrdinalStringComparer(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    private boolean ignoreCase;

    @Override
    public int compareStrings(String first, String second) {
        if (ignoreCase) {
            // A null first argument throws NullPointerException here.
            return first.compareToIgnoreCase(second);
        }
        return first.compareTo(second);
    }

    @Override
    public boolean equalsStrings(String first, String second) {
        if (ignoreCase) {
            return compareStrings(first, second) == 0;
        }
        return StringHelper.equalsOrdinal(first, second);
    }

    @Override
    public int hashOf(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (ignoreCase) {
            // Lower-casing with the default locale before hashing makes strings such as "ABC" and
            // "abc" hash alike.
            return s.toLowerCase().hashCode();
        }
        return s.hashCode();
    }

    @Override
    public int compare(Object first, Object second) {
        return compareStrings((String) first, (String) second);
    }

    @Override
    public int hashCode(Object obj) {
        return hashOf((String) obj);
    }

    @Override
    public boolean equals(Object first, Object second) {
        return equalsStrings((String) first, (String) second);
    }
}
