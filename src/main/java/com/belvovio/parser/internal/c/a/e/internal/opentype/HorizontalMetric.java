/*
 * Value type pairing a glyph's advance width with its left side bearing. It can be read from an
 * EndianReader, copied field by field, and compared by both fields.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.components.core.mapi.system.Struct;

public class HorizontalMetric extends Struct {
    /**
     * Filled from an unsigned 16-bit read, so it holds 0 to 65535 when parsed.
     */
    public int advanceWidth;
    public short leftSideBearing;

    public HorizontalMetric() {
    }

    public HorizontalMetric(int advanceWidth, short leftSideBearing) {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public HorizontalMetric(EndianReader reader) {
        advanceWidth = reader.readUnsignedShort();
        leftSideBearing = reader.readShort();
    }

    /**
     * Overwrites both fields of the target; copy, clone, Clone and CloneTo all go through this.
     */
    public void copyTo(HorizontalMetric obj) {
        obj.advanceWidth = advanceWidth;
        obj.leftSideBearing = leftSideBearing;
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

    private boolean isSameAs(HorizontalMetric value) {
        return (value.advanceWidth == advanceWidth) && (value.leftSideBearing == leftSideBearing);
    }

    public boolean equals(java.lang.Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // The instanceof test lets subclasses compare equal when both fields match.
        if (!(obj instanceof HorizontalMetric)) {
            return false;
        }
        return isSameAs((HorizontalMetric) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a HorizontalMetric fails with a ClassCastException.
        this.copyTo((HorizontalMetric) target);
    }
}
