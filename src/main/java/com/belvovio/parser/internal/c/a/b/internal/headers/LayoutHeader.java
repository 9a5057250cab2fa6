/*
 * Header record that combines three inherited flag bits and the byte value with its own
 * dimensions, depth, a rectangle and an ArrayUtils reference. Bits 14, 13 and 11 back primary,
 * secondary and tertiary here, whereas RefHeader maps secondary and tertiary to 11 and 13, the
 * other way round.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class LayoutHeader extends BaseStyleRecord {
    private int width;
    private int height;
    /**
     * Unlike the rectangles in FlagHeader and DualFlagHeader, this one is replaced on each set.
     * The setter stores what copy() returns and the getter returns copy() again, so callers never
     * hold the field itself, and a null argument throws NullPointerException.
     */
    private RectangleF2 palette = new RectangleF2();
    private int depth;
    private ArrayUtils source;

    public LayoutHeader(SegmentHeader owner) {
        super(owner);
    }

    public final boolean isPrimary() {
        return isBitSet(14);
    }

    public final void setPrimary(boolean value) {
        setBit(14, value);
    }

    public final byte getTailByte() {
        return getByteValue();
    }

    public final void setTailByte(byte value) {
        setByteValue(value);
    }

    public final boolean isSecondary() {
        return isBitSet(13);
    }

    public final void setSecondary(boolean value) {
        setBit(13, value);
    }

    public final boolean isTertiary() {
        return isBitSet(11);
    }

    public final void setTertiary(boolean value) {
        setBit(11, value);
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final RectangleF2 getPalette() {
        return palette.copy();
    }

    public final void setPalette(RectangleF2 value) {
        palette = value.copy();
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final ArrayUtils getSource() {
        return source;
    }

    public final void setSource(ArrayUtils value) {
        // Stored by reference, with no copy and no null check.
        source = value;
    }
}
