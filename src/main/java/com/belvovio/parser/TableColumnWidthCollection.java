package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b;

/**
 * Represents the table column width collection.
 */
public final class TableColumnWidthCollection {
    /**
     * Only columns with an explicit width have an entry; missing keys mean the default width.
     */
    private final b<Integer, Integer> widths;

    /**
     * Initializes a new instance of the {@link TableColumnWidthCollection} class.
     */
    public TableColumnWidthCollection() {
        this.widths = new b<Integer, Integer>();
    }

    /**
     * Gets the width of table column by index.
     *
     * @param index The column index.
     * @return The table column width if defined; otherwise null.
     */
    public Integer get_Item(int index) {
        // Returns null for a column with no width rather than failing.
        return widths.containsKey(index) ? widths.get_Item(index) : null;
    }

    /**
     * Sets the width of table column by index.
     *
     * @param index The column index.
     * @param value The table column width to set; null removes it.
     */
    public void set_Item(int index, Integer value) {
        // Null removes the entry, returning that column to the default width.
        if (value == null) {
            widths.removeItemByKey(index);
        } else {
            widths.set_Item(index, value);
        }
    }

    /**
     * Resets all table column widths to default value.
     */
    public void clear() {
        widths.clear();
    }
}
