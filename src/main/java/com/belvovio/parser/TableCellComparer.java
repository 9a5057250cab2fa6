/*
 * Orders table cells by comparing only their column indexes with H.compareTo, so no other property
 * affects the order. It is used through the single INSTANCE, and a null argument throws, naming x
 * first and otherwise y.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.H;

import java.util.Comparator;

/**
 * Represents method that compares table cells.
 */
public final class TableCellComparer implements Comparator<TableCell> {
    /**
     * The comparer instance.
     */
    public static final TableCellComparer INSTANCE = new TableCellComparer();

    private TableCellComparer() {
    }

    @Override
    public int compare(TableCell x, TableCell y) {
        if (x == null || y == null) {
            throw new ArgumentNullException(x == null ? "x" : "y");
        }

        return H.compareTo(x.getColumnIndex(), y.getColumnIndex());
    }
}
