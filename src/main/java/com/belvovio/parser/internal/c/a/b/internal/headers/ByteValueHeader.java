/*
 * Reads and writes the inherited low byte. Reading goes through TypeUtils.extractBits with 6,
 * while writing hands the value straight to setLowByte.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ByteValueHeader extends BaseMaskRecord {
    public ByteValueHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getReadByte() {
        return TypeUtils.extractBits(getLowByte(), 6);
    }

    public final void setReadByte(byte value) {
        setLowByte(value);
    }
}
