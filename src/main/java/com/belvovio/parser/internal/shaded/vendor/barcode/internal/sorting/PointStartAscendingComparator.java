/*
 * Orders IntPoints by x ascending, but by y descending when x is equal.
 */
package com.belvovio.parser.internal.shaded.vendor.barcode.internal.sorting;

import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.Comparator;

public class PointStartAscendingComparator implements Comparator {

    public final int compareByStartAscending(IntPoint item1, IntPoint item2) {
        // With equal x the operands are swapped: (2,5) against (2,3) gives 3 - 5 = -2, so (2,5)
        // sorts first.
        return item1.getX() == item2.getX() ? item2.getY() - item1.getY() : item1.getX() - item2.getX();
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareByStartAscending((IntPoint) item1, (IntPoint) item2);
    }
}
