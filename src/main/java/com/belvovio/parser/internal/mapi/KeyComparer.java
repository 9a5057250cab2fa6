package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.Comparator;

/**
 * <p>Orders strings by length first, then by content. A null first argument sorts first.</p>
 */
class KeyComparer implements Comparator {
    public static Comparator<String> create() {
        return new KeyComparer();
    }

    public final int compareStrings(String x, String y) {
        if (x == null) {
            return -1;
        }
        if (y == null) {
            return 1;
        }

        final int lengthEstimate = IntConverter.compareInts(x.length(), y.length());
        if (lengthEstimate == 0) {
            return StringHelper.compareOrdinal(x, y, (short) 5);
        }
        return lengthEstimate;
    }

    /**
     * <p>Compare <i>x</i> reference's object with <i>y</i> reference's object.</p>
     *
     * @param x
     *         An object to compare.
     * @param y
     *         An object compare to.
     *
     * @return A signed integer less than 0, 0 or greater than 0 that represents result of comparison between <i>x</i>
     * is less, equal or greater than <i>y</i>.
     */
    @Override
    public int compare(Object x, Object y) {
        return compareStrings((String) x, (String) y);
    }
}
