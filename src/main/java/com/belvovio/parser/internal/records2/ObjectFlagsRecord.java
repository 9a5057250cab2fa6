/*
 * Flag record of type 511. Most accessors read or change one bit of the 32-bit flag word, named by
 * its position. The pair setters force one bit on and set a second bit to the given value.
 */
package com.belvovio.parser.internal.records2;

public class ObjectFlagsRecord extends FlagsRecord {
    public ObjectFlagsRecord(long flags) {
        super(511, false, flags);
    }

    public ObjectFlagsRecord() {
        super(511, false, 0);
    }

    public final boolean isBit22() {
        // Bit 22 is mask 0x400000, and masking with 0xFFFFFFFF keeps the test within the low 32
        // bits.
        return ((long) getFlags() & 0x400000 & 0xFFFFFFFFL) == 0x400000;
    }

    public final void setBit22(boolean value) {
        // The final mask matters because the complement is widened to 64 bits. Without it,
        // clearing a bit could leave bits above 31 set.
        setFlags((value) ? ((long) getFlags() | 0x400000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x400000) & 0xFFFFFFFFL);
    }

    public final boolean isBit21() {
        return ((long) getFlags() & 0x200000 & 0xFFFFFFFFL) == 0x200000;
    }

    public final void setBit20(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x100000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x100000) & 0xFFFFFFFFL);
    }

    public final boolean isBit19() {
        return ((long) getFlags() & 0x80000 & 0xFFFFFFFFL) == 0x80000;
    }

    public final void setBit19(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x80000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x80000) & 0xFFFFFFFFL);
    }

    public final void setBit16(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x10000) & 0xFFFFFFFFL : ((long) getFlags() & ~0x10000) & 0xFFFFFFFFL);
    }

    public final boolean isBit6() {
        return ((long) getFlags() & 0x40 & 0xFFFFFFFFL) == 0x40;
    }

    public final void setBit6(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x40) & 0xFFFFFFFFL : ((long) getFlags() & ~0x40) & 0xFFFFFFFFL);
    }

    public final boolean isBit5() {
        return ((long) getFlags() & 0x20 & 0xFFFFFFFFL) == 0x20;
    }

    public final void setBit4(boolean value) {
        setFlags((value) ? ((long) getFlags() | 0x10) & 0xFFFFFFFFL : ((long) getFlags() & ~0x10) & 0xFFFFFFFFL);
    }

    public final boolean isBit3() {
        return ((long) getFlags() & 8 & 0xFFFFFFFFL) == 8;
    }

    public final void setBit3(boolean value) {
        setFlags((value) ? ((long) getFlags() | 8) & 0xFFFFFFFFL : ((long) getFlags() & ~8) & 0xFFFFFFFFL);
    }

    public final void setBit0(boolean value) {
        setFlags((value) ? ((long) getFlags() | 1) & 0xFFFFFFFFL : ((long) getFlags() & ~1) & 0xFFFFFFFFL);
    }

    /**
     * True only when bit 22 and bit 6 are both set.
     */
    public final boolean isBit22AndBit6() {
        return isBit22() && isBit6();

    }

    public final void setBit22AndBit6(boolean value) {
        // Bit 22 is set whatever the argument, so setBit22AndBit6(false) leaves bit 22 on and
        // clears only bit 6.
        setBit22(true);
        setBit6(value);
    }

    public final boolean isNotBusy() {
        // True when bit 21 is clear, or when bit 5 is set. Only bit 21 set with bit 5 clear gives
        // false.
        return !isBit21() || isBit5();
    }

    public final void setBit16AndBit0(boolean value) {
        // As in the other pair setters, the first bit is always turned on and only the second
        // follows the argument.
        setBit16(true);
        setBit0(value);
    }

    public final void setBit19AndBit3(boolean value) {
        setBit19(true);
        setBit3(value);
    }

    public final void setBit20AndBit4(boolean value) {
        setBit20(true);
        setBit4(value);
    }
}
