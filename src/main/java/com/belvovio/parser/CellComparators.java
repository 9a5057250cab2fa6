/*
 * Stateless comparator, shared through BY_COLUMN, that orders TableCell objects by ascending
 * column index. An argument of any other type fails the cast in compare.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;

import java.util.Comparator;

final class CellComparators implements Comparator {
    @Override
    public int compare(Object x, Object y) {
        return compareByColumn((TableCell)x, (TableCell)y);
    }

    public static final CellComparators BY_COLUMN = new CellComparators();

    private CellComparators() {
    }

    public final int compareByColumn(TableCell x, TableCell y) {
        // Both operands of | are evaluated. A null x is reported first, even when y is also null.
        if (x == null | y == null)
            throw new IllegalArgumentException(x == null ? "x" : "y");
        return Int32Extensions.compareTo(x.getColumnIndex(), y.getColumnIndex());
    }

}
