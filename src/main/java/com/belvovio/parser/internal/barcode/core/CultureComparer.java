package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.collections.IEqualityComparer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Comparator;

/**
 * Base class for string comparers that compare either by the rules of a culture
 * or ordinally, with or without regard to case.
 */
public abstract class CultureComparer implements IEqualityComparer, Comparator {

    /**
     * CultureIgnoreCase comparer.
     */
    static CultureComparer cultureIgnoreCaseComparer;

    /**
     * CultureSensitive comparer.
     */
    static CultureComparer cultureComparer;

    /**
     * Ordinal IgnoreCase comparer.
     */
    static CultureComparer ordinalIgnoreCaseComparer = new StringComparer2(true);

    /**
     * Ordinal comparer.
     */
    static CultureComparer ordinalComparer = new StringComparer2(false);

    /**
     * Represents an object that compares strings using the conventions of the invariant culture.
     */
    public static CultureComparer createInvariant() {
        // Builds a new comparer on every call, unlike getCulture, which caches its instance.
        return new AsciiStringComparer(CultureInfo2.getInvariant(), false);
    }

    /**
     * Represents an object that compares strings using conventions for case-insensitive comparisons that
     * are defined by the invariant culture.
     */
    public static CultureComparer createInvariantIgnoreCase() {
        return new AsciiStringComparer(CultureInfo2.getInvariant(), true);
    }

    /**
     * Represents an object that compares strings using the conventions of the current culture.
     * <p>
     * The comparison results can vary based on the culture settings.
     * The comparer is created once and then reused.
     */
    public static CultureComparer getCulture() {
        // Built on first use with the culture current at that moment. Later culture changes do not
        // affect the cached comparer. The check and the store are not synchronized.
        if (cultureComparer == null) {
            cultureComparer = new AsciiStringComparer(CultureInfo2.getCurrent(), false);
        }
        return cultureComparer;
    }

    /**
     * Represents an object that compares strings using case-insensitive conventions of the current culture.
     * <p>
     * The comparison results can vary based on the culture settings.
     * The comparer is created once and then reused.
     */
    public static CultureComparer getCultureIgnoreCase() {
        // Same lazy caching as getCulture, but kept in a separate field for the case-insensitive
        // variant.
        if (cultureIgnoreCaseComparer == null) {
            cultureIgnoreCaseComparer = new AsciiStringComparer(CultureInfo2.getCurrent(), true);
        }
        return cultureIgnoreCaseComparer;
    }

    /**
     * Represents an object that compares strings using ordinal conventions.
     */
    public static CultureComparer getOrdinal() {
        // The ordinal comparers are created during class initialization and shared by all callers.
        return ordinalComparer;
    }

    /**
     * Represents an object that compares strings using case-insensitive ordinal conventions.
     */
    public static CultureComparer getOrdinalIgnoreCase() {
        return ordinalIgnoreCaseComparer;
    }

    /**
     * Represents an object that compares strings using the conventions of the specified culture.
     * <p>
     * The comparison results can vary based on the culture settings.
     *
     * @param culture The culture whose conventions are used.
     * @param ignoreCase true to compare without regard to case.
     */
    public static CultureComparer create(CultureInfo2 culture, boolean ignoreCase) {
        // Only the culture is checked for null. ignoreCase selects the case rule passed to the
        // comparer.
        if (culture == null) {
            throw new ArgumentNullException2("culture");
        }
        return new AsciiStringComparer(culture, ignoreCase);
    }

    /**
     * Compares two strings and returns an integer that
     * indicates whether the first is less than, equal to, or
     * greater than the second.
     *
     * @param x A string to compare.
     * @param y A string to compare.
     * @return A 32-bit signed integer that indicates whether x
     * is less than, equal to, or greater than y:
     *
     * Less than zero - x is less than y.
     *
     * Zero - x is equal to y.
     *
     * Greater than zero - x is greater than y.
     */
    public int compare(Object x, Object y) {
        // Both arguments are cast to String, so any other type throws ClassCastException. Null
        // passes the cast and reaches compareStrings.
        return compareStrings((String) x, (String) y);
    }

    /**
     * Returns a hash code for a string using the rules of this comparer.
     *
     * @param obj The string whose hash code is to be returned.
     * @return A 32-bit signed integer hash code.
     */
    public int getHashCode(Object obj) {
        // Same cast rule as compare: a non-String argument throws ClassCastException.
        return hashOfString((String) obj);
    }

    /**
     * Determines whether the specified strings are equal.
     *
     * @param x The first string to compare.
     * @param y The second string to compare.
     * @return true if the specified strings are equal; otherwise,
     * false.
     */
    public boolean areEqual(Object x, Object y) {
        return equalsStrings((String) x, (String) y);

    }

    /**
     * Returns a 32-bit signed integer that indicates whether the first string
     * precedes, follows, or appears in the same position in the sort order as
     * the second string.
     *
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @return A 32-bit signed integer indicating the lexical relationship
     * between the two strings:
     *
     * < 0 The first string precedes the second in the sort order.
     *
     * 0 The strings occur in the same position in the sort order.
     *
     * > 0 The first string follows the second in the sort order.
     */
    public abstract int compareStrings(String strA, String strB);

    /**
     * Determines whether two strings have the same value.
     *
     * @param strA The first string to compare.
     * @param strB The second string to compare.
     * @return true if the value of strA is the same as the value of strB;
     * otherwise, false.
     */
    public abstract boolean equalsStrings(String strA, String strB);

    /**
     * Returns a hash code for the specified string using the rules of this comparer.
     *
     * @param str A string whose hash code is to be returned.
     * @return A 32-bit signed integer hash code.
     */
    public abstract int hashOfString(String str);

    protected CultureComparer() {

    }

    /**
     * The same reference, including two nulls, is equal. A single null is never equal.
     */
    public boolean equalsObjects(Object x, Object y) {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }

        // This comparer's string rules apply only when both objects are strings. A string paired
        // with a non-string falls through to Object.equals.
        String strX = TypeUtils.asType(x, String.class);
        if (strX != null) {
            String strY = TypeUtils.asType(y, String.class);
            if (strY != null) {
                return equalsStrings(strX, strY);
            }
        }
        return x.equals(y);
    }

    public int hashOfObject(Object obj) {
        // Unlike equalsObjects, a null argument is rejected here instead of being handled.
        if (obj == null) {
            throw new ArgumentNullException2("obj");
        }
        // Strings hash through hashOfString so equal-by-rule strings get equal hashes. Other
        // objects use their own hashCode.
        String str = TypeUtils.asType(obj, String.class);
        if (str != null) {
            return hashOfString(str);
        }
        return obj.hashCode();
    }
}
