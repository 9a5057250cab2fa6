/*
 * Reads a data block as a cell style made of two 32-bit indexes followed by a payload.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.CellStyle;

class DataBlockReader {
    private final int size;

    public DataBlockReader(int size) {
        this.size = size;
    }

    public final CellStyle readDataBlock(IGenericReader reader) {
        CellStyle result = new CellStyle();

        result.setPageIndex(reader.readInt32());
        result.setRowIndex(reader.readInt32());
        // The page index is passed on to the payload reader. The payload gets the size minus the 8
        // bytes of the two indexes.
        result.setResource(new PayloadReader(result.getPageIndex(), size - 8).read(reader));

        return result;
    }
}
