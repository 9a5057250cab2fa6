/*
 * Orders IntPoints by x descending and, when x is equal, by y descending.
 */
package com.belvovio.parser.internal.shaded.vendor.barcode.internal.sorting;

import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.Comparator;

public class PointStartDescendingComparator implements Comparator {

    public final int compareByStartDescending(IntPoint i1, IntPoint i2) {
        // (1,0) against (4,0) gives 4 - 1 = 3, so the point with the larger x, (4,0), sorts first.
        return i1.getX() == i2.getX() ? i2.getY() - i1.getY() : i2.getX() - i1.getX();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByStartDescending((IntPoint) o1, (IntPoint) o2);
    }
}
