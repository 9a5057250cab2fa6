/*
 * Header record that combines inherited flag state (bit 14 and the byte value) with its own count,
 * level and two rectangles.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class DualFlagHeader extends BaseStyleRecord {
    private int count;
    /**
     * Both rectangles are created eagerly and their references never change. The setters write
     * into them instead, so a reference obtained from getExtraA or getExtraB stays tied to this
     * header and sees later sets.
     */
    private RectangleF2 extraA = new RectangleF2();
    private RectangleF2 extraB = new RectangleF2();
    private int level;

    public DualFlagHeader(SegmentHeader owner) {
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

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final RectangleF2 getExtraA() {
        return extraA;
    }

    public final void setExtraA(RectangleF2 value) {
        // Calls copyTo on the argument with the held rectangle as the target, so a null value
        // throws NullPointerException.
        value.copyTo(extraA);
    }

    public final RectangleF2 getExtraB() {
        return extraB;
    }

    public final void setExtraB(RectangleF2 value) {
        value.copyTo(extraB);
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }
}
