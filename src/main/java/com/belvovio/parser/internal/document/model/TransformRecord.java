/*
 * Stores two scale ints and an offset, all write-only with no getters, in a record derived from
 * AbstractRecordBase.
 */
package com.belvovio.parser.internal.document.model;

public class TransformRecord extends AbstractRecordBase {
    private int scaleX;

    public final void setScaleX(int value) {
        this.scaleX = value;
    }

    private int scaleY;

    public final void setScaleY(int value) {
        this.scaleY = value;
    }

    private int offset;

    public final void setOffset(int value) {
        this.offset = value;
    }
}
