/*
 * String comparer whose ordering, equality and hashing all follow one ignoreCase flag fixed at
 * construction. The Object overloads cast to String and delegate to the text methods.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

final class StringComparer2 extends StringComparer {
    private boolean ignoreCase;

    public StringComparer2(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compareText(String left, String right) {
        // With ignoreCase, "ABC" against "abc" gives 0. Without it, compareTo gives 65 - 97 = -32
        // from the first differing chars.
        return this.ignoreCase ? left.compareToIgnoreCase(right) : left.compareTo(right);
    }

    @Override
    public boolean equalsText(String left, String right) {
        if (this.ignoreCase) {
            // Case-insensitive equality reuses compareText, so it holds exactly when the ordering
            // reports 0.
            return this.compareText(left, right) == 0;
        } else {
            return StringUtils.equals(left, right);
        }
    }

    @Override
    public int hashText(String value) {
        // Null is rejected with ArgumentNullException2 rather than hashed.
        if (value == null) {
            throw new ArgumentNullException2("s");
        } else {
            // Lowercasing first makes "ABC" and "abc" hash the same.
            return this.ignoreCase ? value.toLowerCase().hashCode() : value.hashCode();
        }
    }

    @Override
    public int compare(Object x, Object y) {
        // A non-String argument fails the cast with ClassCastException.
        return this.compareText((String)x, (String)y);
    }

    @Override
    public int hashOf(Object obj) {
        return this.hashText((String)obj);
    }

    @Override
    public boolean equalsOf(Object left, Object right) {
        return this.equalsText((String)left, (String)right);
    }
}
