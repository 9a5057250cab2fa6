/*
 * Record whose second flag word must stay zero: reads pass through unchanged, and any non-zero
 * write throws ArgumentOutOfRangeException2 before the base setter runs, leaving the stored word
 * intact.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class ReservedHeader extends BaseRecord {
    public ReservedHeader(SegmentHeader owner) {
        super(owner);
    }

    @Override
    public short getFlagsB() {
        return super.getFlagsB();
    }

    @Override
    public void setFlagsB(short value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.setFlagsB(value);
    }
}
