/*
 * Shape record with a float scale field and a precision read from the header's low byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ScaleRecord2 extends BaseShapeRecord {
    public ScaleRecord2(SegmentHeader header) {
        super(header);
    }

    /**
     * Derived, not stored: the low byte is passed to TypeUtils.extractInt with 6.
     */
    public final int getPrecision() {
        return TypeUtils.extractInt(this.getLowByte(), 6);
    }

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }
}
