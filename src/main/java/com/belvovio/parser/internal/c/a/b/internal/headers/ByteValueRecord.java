/*
 * Reads and writes one byte value kept in the inherited mask header's low byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ByteValueRecord extends BaseMaskRecord {
    public ByteValueRecord(SegmentHeader header) {
        super(header);
    }

    public final byte getValue() {
        // The value is read through TypeUtils.extractByte with 6, but setValue stores it
        // unchanged.
        return TypeUtils.extractByte(this.getLowByte(), 6);
    }

    public final void setValue(byte value) {
        this.setLowByte(value);
    }
}
