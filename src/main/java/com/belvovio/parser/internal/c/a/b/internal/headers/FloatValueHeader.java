/*
 * Stores a float scale beside the inherited flags. Bit 13 is read as the scaled flag, and this
 * class has no setter for it.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class FloatValueHeader extends BaseShapeRecord {
    private float scale;

    public FloatValueHeader(SegmentHeader owner) {
        super(owner);
    }

    public final boolean isScaled() {
        return isBitSet(13);
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }
}
