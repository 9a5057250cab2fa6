/*
 * Header record that exposes the inherited byte value, uses bit 15 as an enabled flag, and holds
 * its own unchecked count.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class FlagCountHeader extends BaseStyleRecord {
    private int count;

    public FlagCountHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getFlagByte() {
        return getByteValue();
    }

    public final void setFlagByte(byte value) {
        setByteValue(value);
    }

    public final boolean isEnabled() {
        return isBitSet(15);
    }

    /**
     * Bit 15 is the same bit that PageHeader uses for its enabled flag.
     */
    public final void setEnabled(boolean value) {
        setBit(15, value);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
