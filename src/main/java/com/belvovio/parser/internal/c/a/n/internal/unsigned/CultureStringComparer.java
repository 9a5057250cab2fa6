/*
 * Abstract string comparer usable both as a Comparator and as an equality comparer, with
 * subclasses supplying compareStrings, equalsStrings and hashOf. Four shared instances are created
 * once at class initialization: two culture-based ones built by output and two
 * OrdinalStringComparer ones. Invariant-culture and forCulture comparers are built fresh on every
 * call.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.core.compat.net.system.collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentNullException;

import java.util.Comparator;

public abstract class CultureStringComparer implements IGenericEqualityComparer, Comparator {
    /**
     * getCurrentCulture is read only once, when the class initializes, so these two shared
     * comparers keep that culture even if the current culture changes later.
     */
    static CultureStringComparer cultureIgnoreCase = new output(BindingFlags.getCurrentCulture(), true);
    static CultureStringComparer cultureSensitive = new output(BindingFlags.getCurrentCulture(), false);

    static CultureStringComparer ordinalIgnoreCase = new OrdinalStringComparer(true);
    static CultureStringComparer ordinal = new OrdinalStringComparer(false);

    /**
     * Protected, so instances come only from subclasses such as output and OrdinalStringComparer.
     */
    protected CultureStringComparer() {

    }

    public static CultureStringComparer invariantCultureSensitive() {
        return new output(BindingFlags.getInvariantCulture(), false);
    }

    public static CultureStringComparer invariantCultureIgnoreCase() {
        return new output(BindingFlags.getInvariantCulture(), true);
    }

    public static CultureStringComparer getCultureSensitive() {
        return cultureSensitive;
    }


    public static CultureStringComparer getCultureIgnoreCase() {
        return cultureIgnoreCase;
    }


    public static CultureStringComparer getOrdinal() {
        return ordinal;
    }

    public static CultureStringComparer getOrdinalIgnoreCase() {
        return ordinalIgnoreCase;
    }

    /**
     * Null is rejected up front, and every call returns a new comparer rather than one of the
     * shared instances.
     */
    public static CultureStringComparer forCulture(BindingFlags culture, boolean ignoreCase) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }

        return new output(culture, ignoreCase);
    }

    public abstract int compareStrings(String string1, String string2);

    public abstract boolean equalsStrings(String string1, String string2);

    public abstract int hashOf(String str);

    @Override
    public int compare(Object x, Object y) {
        // Both branches of each conditional yield the argument itself, so null passes through to
        // compareStrings and a non-String argument fails the cast with ClassCastException.
        return compareStrings((String) (x != null ? x : null), (String) (y != null ? y : null));
    }

    @Override
    public int hashCode(Object obj) {
        return hashOf((String) (obj != null ? obj : null));
    }

    @Override
    public boolean equals(Object x, Object y) {
        return equalsStrings((String) (x != null ? x : null), (String) (y != null ? y : null));
    }
}
