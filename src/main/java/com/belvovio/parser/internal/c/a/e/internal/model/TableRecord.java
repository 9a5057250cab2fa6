/*
 * Holds a row count and an Array of cells, with an enabled state from hasFlag(14).
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.Array;

public class TableRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link TableRecord} class.
     * @param parent The parent.
     */
    public TableRecord(Record parent)
    {
        super(parent);
    }

    public final boolean isEnabled()
    {
        return this.hasFlag(14);// 0x4000
    }

    private int rowCount;

    public final int getRowCount()
    {
        return this.rowCount;
    }

    public final void setRowCount(int value)
    {
        // The count is stored apart from cells and is not checked against the size of the array.
        this.rowCount = value;
    }

    private Array cells;

    public final Array getCells()
    {
        return this.cells;
    }

    public final void setCells(Array value)
    {
        this.cells = value;
    }
}
