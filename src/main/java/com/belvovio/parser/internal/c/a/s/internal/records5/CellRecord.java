/*
 * Extends a base record with a cell width and height as signed 16-bit values, both zero until set;
 * neither setter does any range check.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class CellRecord extends StructureBase {
    public CellRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short cellWidth;

    public final short getCellWidth() {
        return cellWidth;
    }

    public final void setCellWidth(short value) {
        cellWidth = value;
    }

    private short cellHeight;

    public final short getCellHeight() {
        return cellHeight;
    }

    public final void setCellHeight(short value) {
        cellHeight = value;
    }
}
