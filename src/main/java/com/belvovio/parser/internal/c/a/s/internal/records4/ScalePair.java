/*
 * Holds horizontal and vertical scale factors as floats, with a flag from inherited bit 13; any
 * float, including zero, is stored unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

public class ScalePair extends ElementBase {
    private float horizontal;
    private float vertical;

    public ScalePair(RecordReader reader) {
        super(reader);
    }

    public final boolean isScaled() {
        return this.hasBit(13);
    }

    public final float getHorizontal() {
        return this.horizontal;
    }

    public final void setHorizontal(float value) {
        this.horizontal = value;
    }

    public final float getVertical() {
        return this.vertical;
    }

    public final void setVertical(float value) {
        this.vertical = value;
    }
}
