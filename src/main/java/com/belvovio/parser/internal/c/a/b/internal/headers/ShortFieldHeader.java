/*
 * Exposes the low 12 bits of the inherited second flag word as a field limited to 1000..2200.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class ShortFieldHeader extends BaseMaskRecord {
    public ShortFieldHeader(SegmentHeader owner) {
        super(owner);
    }

    public final short getShortField() {
        return (short) (getFlagsB() & 0xfff);
    }

    public final void setShortField(short value) {
        // Clears bits 0-11, then ORs in the value. Every accepted value fits in 12 bits, so bits
        // 12-15 survive. Example: 1500 (0x5DC) on 0xF000 gives 0xF5DC.
        if (value >= 1000 && value <= 2200) {
            setFlagsB((short) (getFlagsB() & ~0xfff));
            setFlagsB((short) (getFlagsB() | value));
        } else {
            throw new ArgumentOutOfRangeException2("value");
        }
    }
}
