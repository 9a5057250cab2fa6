/*
 * Header record that exposes the inherited byte value as a flag byte and keeps a separately stored
 * level.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class BoundedHeader extends BaseStyleRecord {
    private int level;

    public BoundedHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getFlagByte() {
        return getByteValue();
    }

    public final void setFlagByte(byte value) {
        setByteValue(value);
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        // Rejects any value above 63 before storing, leaving the old level intact; no lower bound
        // is checked.
        if (value > 63) {
            throw new ArgumentOutOfRangeException2("value");
        }
        level = value;
    }
}
