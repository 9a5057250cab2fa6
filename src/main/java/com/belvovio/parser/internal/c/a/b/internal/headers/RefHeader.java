/*
 * Header record that exposes the inherited byte value and three flag bits, and holds its own count
 * plus an ArrayUtils reference kept as given.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class RefHeader extends BaseStyleRecord {
    private int count;
    private ArrayUtils source;

    public RefHeader(SegmentHeader owner) {
        super(owner);
    }

    public final byte getFlagByte() {
        return getByteValue();
    }

    public final void setFlagByte(byte value) {
        setByteValue(value);
    }

    public final boolean isPrimary() {
        return isBitSet(14);
    }

    public final void setPrimary(boolean value) {
        setBit(14, value);
    }

    public final boolean isSecondary() {
        // Here secondary is bit 11 and tertiary is bit 13, the reverse of LayoutHeader, so code
        // that moves flags between the two must map them by bit, not by name.
        return isBitSet(11);
    }

    public final void setSecondary(boolean value) {
        setBit(11, value);
    }

    public final boolean isTertiary() {
        return isBitSet(13);
    }

    public final void setTertiary(boolean value) {
        setBit(13, value);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final ArrayUtils getSource() {
        return source;
    }

    public final void setSource(ArrayUtils value) {
        // Stores the reference without a null check or copy.
        source = value;
    }
}
