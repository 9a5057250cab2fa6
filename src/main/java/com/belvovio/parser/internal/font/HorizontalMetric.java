/*
 * One glyph's advance width and left side bearing. It can be read from or written to a binary
 * stream, copied, and compared by value.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;
import com.belvovio.parser.internal.common.shared.base.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class HorizontalMetric extends TypedWrapper {
    /**
     * The unsigned 16-bit advance is held in an int so values above 32767 stay positive.
     */
    public int advanceWidth; // ushort
    public short leftSideBearing;

    public HorizontalMetric() {
    }

    public HorizontalMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public HorizontalMetric(BinaryReader reader) {
        advanceWidth = reader.readUnsignedInt();
        leftSideBearing = reader.readShort();
    }

    public final void write(BinaryWriter writer) {
        // Masking keeps only the low 16 bits of the advance for the 2-byte field.
        writer.writeShort(advanceWidth & 0xffff);
        writer.writeShort(leftSideBearing);
    }

    /**
     * Copies both fields onto the given target.
     */
    public void copyTo(HorizontalMetric target) {
        HorizontalMetric result = target;

        if (target == null) {
            result = new HorizontalMetric();
        }

        result.advanceWidth = advanceWidth;
        result.leftSideBearing = leftSideBearing;
    }

    public HorizontalMetric copy() {
        HorizontalMetric result = new HorizontalMetric();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameMetric(HorizontalMetric y) {
        return y.advanceWidth == advanceWidth &&
                y.leftSideBearing == leftSideBearing;
    }

    /**
     * Null and non-HorizontalMetric arguments are unequal; otherwise both fields are compared.
     */
    @Override
    public boolean equals(Object y) {
        if (ObjectUtils.referenceEquals(null, y)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, y)) {
            return true;
        } else if (!(y instanceof HorizontalMetric)) {
            return false;
        } else {
            return sameMetric((HorizontalMetric) y);
        }
    }

    /**
     * a must not be null, because the call is made on it.
     */
    public static boolean equal(HorizontalMetric a, HorizontalMetric b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * A target that is not a HorizontalMetric makes the cast throw ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((HorizontalMetric) target);
    }
}
