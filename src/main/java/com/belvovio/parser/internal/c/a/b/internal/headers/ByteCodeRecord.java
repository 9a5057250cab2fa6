/*
 * Exposes one byte from the inherited mask header's low byte as the record's value.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ByteCodeRecord extends BaseMaskRecord {
    public ByteCodeRecord(SegmentHeader header) {
        super(header);
    }

    public final byte getValue() {
        // The setter writes the byte unchanged, while this getter reads it back through
        // TypeUtils.extractByte with 6.
        return TypeUtils.extractByte(this.getLowByte(), 6);
    }

    public final void setValue(byte value) {
        this.setLowByte(value);
    }
}
