/*
 * Pairs an RgbQuad reference with two short counts, each stored as given by its setter. The
 * reference is null and both counts are zero until set, and a count above 32767 must be narrowed
 * to short by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class ImageRefRecord extends StructureBase {
    private RgbQuad imageRef;
    private short rowCount;
    private short colCount;

    public ImageRefRecord(StructureBase other) {
        super(other);
    }

    public final RgbQuad getImageRef() {
        return this.imageRef;
    }

    public final void setImageRef(RgbQuad value) {
        this.imageRef = value;
    }

    public final short getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(short value) {
        this.rowCount = value;
    }

    public final short getColCount() {
        return this.colCount;
    }

    public final void setColCount(short value) {
        this.colCount = value;
    }
}
