/*
 * Flag record of type 703 whose accessors each test or change one bit of the 32-bit flag word,
 * named by bit position.
 */
package com.belvovio.parser.internal.records2;

public class StyleFlagsRecord extends FlagsRecord {
    public StyleFlagsRecord(long flags) {
        super(703, false, flags);
    }

    public StyleFlagsRecord() {
        super(703, false, 0);
    }

    public final boolean isBit19() {
        return ((long) getFlags() & 0x80000 & 0xFFFFFFFFL) == 0x80000;
    }

    public final void setBit19(boolean value) {
        // Each setter ORs the mask in or ANDs its complement out, then masks to 32 bits. For
        // example, flags 0x8 with setBit19(true) become 0x80008.
        setFlags((value) ? ((long) getFlags() | 0x80000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x80000) & 0xFFFFFFFFL);
    }

    public final void setBit18(boolean value) {
        // 262144 is 0x40000, the mask for bit 18.
        setFlags((value) ? ((long) getFlags() | 262144) & 0xFFFFFFFFL : ((long) getFlags() & ~262144) & 0xFFFFFFFFL);
    }

    public final void setBit17(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x20000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x20000) & 0xFFFFFFFFL);
    }

    public final boolean isBit3() {
        return ((long) getFlags() & 8 & 0xFFFFFFFFL) == 8;
    }

    public final void setBit3(boolean value) {
        setFlags((value) ? ((long) getFlags() | 8) & 0xFFFFFFFFL : ((long) getFlags() & ~8) & 0xFFFFFFFFL);
    }

    public final void setBit2(boolean value) {
        setFlags((value) ? ((long) getFlags() | 4) & 0xFFFFFFFFL : ((long) getFlags() & ~4) & 0xFFFFFFFFL);
    }

    /**
     * Mask 2 is bit 1; this class has no accessor for bit 0.
     */
    public final void setBit1(boolean value) {
        setFlags((value) ? ((long) getFlags() | 2) & 0xFFFFFFFFL : ((long) getFlags() & ~2) & 0xFFFFFFFFL);
    }
}
