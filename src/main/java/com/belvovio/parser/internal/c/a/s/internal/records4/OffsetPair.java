/*
 * Holds an x and y offset as floats for a record element, with a presence flag read from bit 13
 * inherited from ElementBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

public class OffsetPair extends ElementBase {
    private float offsetX;
    private float offsetY;

    public OffsetPair(RecordReader reader) {
        super(reader);
    }

    public final boolean hasOffset() {
        return this.hasBit(13);
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float value) {
        this.offsetY = value;
    }
}
