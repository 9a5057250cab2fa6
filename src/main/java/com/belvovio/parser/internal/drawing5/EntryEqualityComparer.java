/*
 * Compares and hashes pairs of text run style and string by value, through equalsT and hashCodeT.
 * Styles are compared field by field, and the hash combines the same fields. The untyped equals
 * and hashCode use reference identity and the object's own hashCode instead.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.internal.numerics.FloatComparer;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/*package-protected class*/class EntryEqualityComparer implements IGenericEqualityComparer {
    /**
     * Seed and multiplier for the hash: each field does hash = FACTOR * hash + fieldHash, and int
     * overflow simply wraps.
     */
    private static final int CODE_SEED = -324743029;
    private static final int FACTOR = 486187739;

    public final boolean equalPairs(KeyValuePair<TextRunStyle, String> a, KeyValuePair<TextRunStyle, String> b) {
        // A null style or string on either side throws instead of being compared.
        if (a.getKey() == null || b.getKey() == null || a.getValue() == null || b.getValue() == null) {
            throw new InvalidOperationException();
        }

        return equalKeys(a.getKey(), b.getKey())
                && StringHelper.equals(a.getValue(), b.getValue());
    }

    @Override
    public boolean equals(Object x, Object y) {
        return ObjectUtils.isSameReference(x, y);
    }

    /**
     * Does no null checks; a null style or string throws NullPointerException.
     */
    public final int pairHashCode(KeyValuePair<TextRunStyle, String> pair) {
        int hash = (CODE_SEED + keyHashCode(pair.getKey()));
        hash = FACTOR * hash + pair.getValue().hashCode();
        return hash;
    }

    @Override
    public int hashCode(Object obj) {
        return obj.hashCode();
    }

    private boolean equalKeys(TextRunStyle a, TextRunStyle b) {
        // Font size and spacing go through FloatComparer rather than ==; keyHashCode hashes the
        // same seven fields.
        return a.getEscapement() == b.getEscapement()
                && FloatComparer.areEqual(a.getFontSize(), b.getFontSize())
                && FloatComparer.areEqual(a.getSpacing(), b.getSpacing())
                && StringHelper.equals(a.getFontName(), b.getFontName())
                && a.getColor() == b.getColor()
                && a.getUnderline() == b.getUnderline()
                && a.getStrikethrough() == b.getStrikethrough();
    }

    private int keyHashCode(TextRunStyle a) {
        int hash = CODE_SEED + EnumHelper.hashOf(a.getEscapement());
        hash = FACTOR * hash + FloatHelper.hashOf(a.getFontSize());
        hash = FACTOR * hash + FloatHelper.hashOf(a.getSpacing());
        hash = FACTOR * hash + a.getFontName().hashCode();
        hash = FACTOR * hash + ShortHexFormatter.hashOf(a.getColor());
        hash = FACTOR * hash + EnumHelper.hashOfValue(a.getUnderline());
        hash = FACTOR * hash + EnumHelper.hashOf(a.getStrikethrough());
        return hash;
    }

    @Override
    public int hashCodeT(Object value) {
        // The unchecked cast means a value that is not a pair throws ClassCastException.
        return pairHashCode((KeyValuePair<TextRunStyle, String>) value);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        return equalPairs((KeyValuePair<TextRunStyle, String>) x, (KeyValuePair<TextRunStyle, String>) y);
    }
}
