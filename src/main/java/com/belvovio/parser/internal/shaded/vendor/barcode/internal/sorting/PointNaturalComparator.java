/*
 * Orders IntPoints by x ascending, then by y ascending when x is equal.
 */
package com.belvovio.parser.internal.shaded.vendor.barcode.internal.sorting;

import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.Comparator;

public class PointNaturalComparator implements Comparator {
    public final int compareNatural(IntPoint lhs, IntPoint rhs) {
        // For (2,5) against (2,3) x ties, so the result is 5 - 3 = 2 and (2,3) sorts first.
        return lhs.getX() == rhs.getX() ? lhs.getY() - rhs.getY() : lhs.getX() - rhs.getX();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNatural((IntPoint) lhs, (IntPoint) rhs);
    }
}
