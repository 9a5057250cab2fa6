/*
 * Exposes the inherited bit field and raw byte value under other names.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ByteFieldHeader extends BaseBitfieldRecord {
    public ByteFieldHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getByteField() {
        // Reading passes the stored bits through TypeUtils.extractBits with 6, while setByteField
        // stores its argument unfiltered, so a read may differ from the value written.
        return TypeUtils.extractBits(getBits(), 6);
    }

    public final void setByteField(byte value) {
        setBits(value);
    }

    public final byte getRawByte() {
        return getByteValue();
    }

    public final void setRawByte(byte value) {
        setByteValue(value);
    }
}
