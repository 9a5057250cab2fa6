/*
 * Entity2 keeping an integer together with its two 4-bit halves.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class PackedNibbleRecord extends Entity2 {

    private int packed;
    private int high;
    private int low;

    public final int getPacked() {
        return packed;
    }

    /**
     * Recomputes both halves; for example, 0x5A gives high 5 and low 10.
     */
    public final void setPacked(int value) {
        this.packed = value;
        this.high = (this.packed >> 4) & 0x0f;
        this.low = (this.packed & 0x0f);
    }

    public final int getLow() {
        return low;
    }

    /**
     * Clears the low four bits of packed and then ORs in TypeUtils.mask of the value; high keeps
     * its cached value.
     */
    public final void setLow(int value) {
        low = value;
        this.packed &= 0xf0;
        this.packed |= TypeUtils.mask((byte) low, 6);
    }

    public final int getHigh() {
        return this.high;
    }

    /**
     * Clears the upper four of the low eight bits and then ORs in the masked, shifted value; low
     * keeps its cached value.
     */
    public final void setHigh(int value) {
        high = value;
        this.packed &= 0x0f;
        this.packed |= TypeUtils.mask((byte) (high << 4), 6);
    }
}
