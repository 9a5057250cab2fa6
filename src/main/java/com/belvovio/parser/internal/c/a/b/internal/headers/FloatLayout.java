/*
 * Holds a float left and top position beside the inherited flags. Bit 13 is read as the auto-sized
 * flag, and this class offers no setter for it.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class FloatLayout extends BaseShapeRecord {
    private float left;
    private float top;

    public FloatLayout(SegmentHeader owner) {
        super(owner);
    }

    public final boolean isAutoSized() {
        return isBitSet(13);
    }

    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }
}
