/*
 * Stores three write-only ints, an X, a Y and a size, in a record derived from AbstractRecordBase;
 * none of them has a getter.
 */
package com.belvovio.parser.internal.document.model;

public class FillRecord extends AbstractRecordBase {
    private int fillX;

    public final void setFillX(int value) {
        this.fillX = value;
    }

    private int fillY;

    public final void setFillY(int value) {
        this.fillY = value;
    }

    private int fillSize;

    public final void setFillSize(int value) {
        this.fillSize = value;
    }
}
