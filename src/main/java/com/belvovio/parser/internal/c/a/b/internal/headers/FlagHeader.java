/*
 * Header record with two inherited flag bits, 15 as primary and 14 as secondary, plus an int count
 * and one rectangle.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class FlagHeader extends BaseStyleRecord {
    private int count;
    /**
     * Created once and never reassigned. setExtra writes into it through copyTo on the argument,
     * so references from getExtra see later updates, and a null argument throws
     * NullPointerException.
     */
    private RectangleF2 extra = new RectangleF2();

    public FlagHeader(SegmentHeader owner) {
        super(owner);
    }

    public final boolean isPrimary() {
        return isBitSet(15);
    }

    public final void setPrimary(boolean value) {
        setBit(15, value);
    }

    public final boolean isSecondary() {
        return isBitSet(14);
    }

    public final void setSecondary(boolean value) {
        setBit(14, value);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final RectangleF2 getExtra() {
        return extra;
    }

    public final void setExtra(RectangleF2 value) {
        value.copyTo(extra);
    }
}
