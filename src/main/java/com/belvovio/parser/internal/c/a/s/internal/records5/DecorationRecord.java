/*
 * Adds a colour quad and two 16-bit values, opacity and blend, to a base record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class DecorationRecord extends StructureBase {
    public DecorationRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Null until setDecoration runs; the getter returns the same RgbQuad reference that was
     * stored.
     */
    private RgbQuad decoration;

    public final RgbQuad getDecoration() {
        return decoration;
    }

    public final void setDecoration(RgbQuad value) {
        decoration = value;
    }

    /**
     * Signed 16-bit, so a caller that wants the unsigned value must mask it with 0xFFFF.
     */
    private short opacity;

    public final short getOpacity() {
        return opacity;
    }

    public final void setOpacity(short value) {
        opacity = value;
    }

    private short blend;

    public final short getBlend() {
        return blend;
    }

    public final void setBlend(short value) {
        blend = value;
    }
}
