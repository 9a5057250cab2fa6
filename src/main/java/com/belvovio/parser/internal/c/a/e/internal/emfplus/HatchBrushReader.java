/*
 * Reads two 32-bit values into a CellRef, then brush data sized to what remains of the record.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.CellRef;

class HatchBrushReader {
    private final int size;

    public HatchBrushReader(int size) {
        this.size = size;
    }

    public final CellRef read(StreamReader2 reader) {
        CellRef cellRef = new CellRef();
        cellRef.setRowIndex(reader.readInt32());
        cellRef.setColumnIndex(reader.readInt32());
        // The row index doubles as BrushDataReader's flags, and size minus 8 drops the two ints
        // already read: size 48 leaves 40.
        cellRef.setCell(new BrushDataReader(cellRef.getRowIndex(), this.size - 8).read(reader));
        return cellRef;
    }
}
