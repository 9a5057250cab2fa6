/*
 * Wraps a 32-bit flags word held by FlagsRecord, created with 127 and false, and exposes bits 0 to
 * 9 and 16 to 25 as boolean getters and setters. Each getter masks one bit and compares it with
 * that bit; each setter reads the whole word, changes one bit and writes it back through setFlags,
 * so bits without accessors keep their values. Every result is masked to 32 bits, keeping the word
 * unsigned.
 */
package com.belvovio.parser.internal.records2;

public class FlagRecord2 extends FlagsRecord {

    /**
     * Starts from the given flags word, so any of its 32 bits may already be set.
     */
    public FlagRecord2(long value) {
        super(127, false, value);
    }

    /**
     * Starts with every flag cleared.
     */
    public FlagRecord2() {
        super(127, false, 0);
    }

    /**
     * Gets a value indicating whether flag \"2^25\".
     */
    public final boolean isFlag25() {
        // Bit 25 is 33554432 (0x2000000); flags 0x2000001 return true here and also from isFlag0.
        return ((((getFlags() & 33554432L) & 4294967295L)) == 33554432L);
    }

    public final void setFlag25(boolean value) {
        // In a long, ~33554432L also sets bits 32 to 63; the final mask with 4294967295L clears
        // them, so clearing bit 25 of 0x2000001 stores exactly 1.
        setFlags(value ? (getFlags() | 33554432L) & 4294967295L
                : (getFlags() & ~33554432L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^24\".
     */
    public final boolean isFlag24() {
        // Bit 24 is 16777216 (0x1000000); the extra 32-bit mask does not change the outcome of the
        // comparison.
        return ((((getFlags() & 16777216L) & 4294967295L)) == 16777216L);
    }

    public final void setFlag24(boolean value) {
        // Setting bit 24 on 0x2000000 stores 0x3000000; setting a bit that is already set leaves
        // the word unchanged.
        setFlags(value ? (getFlags() | 16777216L) & 4294967295L
                : (getFlags() & ~16777216L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^23\".
     */
    public final boolean isFlag23() {
        // Bit 23 is 8388608 (0x800000).
        return ((((getFlags() & 8388608L) & 4294967295L)) == 8388608L);
    }

    public final void setFlag23(boolean value) {
        setFlags(value ? (getFlags() | 8388608L) & 4294967295L
                : (getFlags() & ~8388608L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^22\".
     */
    public final boolean isFlag22() {
        // Bit 22 is 4194304 (0x400000); flags 0xC00000 make both this and isFlag23 true.
        return ((((getFlags() & 4194304L) & 4294967295L)) == 4194304L);
    }

    public final void setFlag22(boolean value) {
        setFlags(value ? (getFlags() | 4194304L) & 4294967295L
                : (getFlags() & ~4194304L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^21\".
     */
    public final boolean isFlag21() {
        // Bit 21 is 2097152 (0x200000).
        return ((((getFlags() & 2097152L) & 4294967295L)) == 2097152L);
    }

    public final void setFlag21(boolean value) {
        setFlags(value ? (getFlags() | 2097152L) & 4294967295L
                : (getFlags() & ~2097152L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^20\".
     */
    public final boolean isFlag20() {
        // Bit 20 is 1048576 (0x100000).
        return ((((getFlags() & 1048576L) & 4294967295L)) == 1048576L);
    }

    public final void setFlag20(boolean value) {
        setFlags(value ? (getFlags() | 1048576L) & 4294967295L
                : (getFlags() & ~1048576L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^19\".
     */
    public final boolean isFlag19() {
        // Bit 19 is 524288 (0x80000).
        return ((((getFlags() & 524288L) & 4294967295L)) == 524288L);
    }

    public final void setFlag19(boolean value) {
        setFlags(value ? (getFlags() | 524288L) & 4294967295L
                : (getFlags() & ~524288L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^18\".
     */
    public final boolean isFlag18() {
        // Bit 18 is 262144 (0x40000).
        return ((((getFlags() & 262144L) & 4294967295L)) == 262144L);
    }

    public final void setFlag18(boolean value) {
        setFlags(value ? (getFlags() | 262144L) & 4294967295L
                : (getFlags() & ~262144L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^17\".
     */
    public final boolean isFlag17() {
        // Bit 17 is 131072 (0x20000).
        return ((((getFlags() & 131072L) & 4294967295L)) == 131072L);
    }

    public final void setFlag17(boolean value) {
        setFlags(value ? (getFlags() | 131072L) & 4294967295L
                : (getFlags() & ~131072L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^16\".
     */
    public final boolean isFlag16() {
        // Bit 16 is 65536 (0x10000), the lowest of the upper group; bits 10 to 15 have no
        // accessors here.
        return ((((getFlags() & 65536L) & 4294967295L)) == 65536L);
    }

    public final void setFlag16(boolean value) {
        setFlags(value ? (getFlags() | 65536L) & 4294967295L
                : (getFlags() & ~65536L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^9\".
     */
    public final boolean isFlag9() {
        // Bit 9 is 512 (0x200), the highest of the lower group.
        return ((((getFlags() & 512L) & 4294967295L)) == 512L);
    }

    public final void setFlag9(boolean value) {
        setFlags(value ? (getFlags() | 512L) & 4294967295L
                : (getFlags() & ~512L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^8\".
     */
    public final boolean isFlag8() {
        // Bit 8 is 256 (0x100).
        return ((((getFlags() & 256L) & 4294967295L)) == 256L);
    }

    public final void setFlag8(boolean value) {
        setFlags(value ? (getFlags() | 256L) & 4294967295L
                : (getFlags() & ~256L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^7\".
     */
    public final boolean isFlag7() {
        // Bit 7 is 128 (0x80).
        return ((((getFlags() & 128L) & 4294967295L)) == 128L);
    }

    public final void setFlag7(boolean value) {
        setFlags(value ? (getFlags() | 128L) & 4294967295L
                : (getFlags() & ~128L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^6\".
     */
    public final boolean isFlag6() {
        // Bit 6 is 64 (0x40).
        return ((((getFlags() & 64L) & 4294967295L)) == 64L);
    }

    public final void setFlag6(boolean value) {
        setFlags(value ? (getFlags() | 64L) & 4294967295L
                : (getFlags() & ~64L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^5\".
     */
    public final boolean isFlag5() {
        // Bit 5 is 32 (0x20).
        return ((((getFlags() & 32L) & 4294967295L)) == 32L);
    }

    public final void setFlag5(boolean value) {
        setFlags(value ? (getFlags() | 32L) & 4294967295L
                : (getFlags() & ~32L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^4\".
     */
    public final boolean isFlag4() {
        // Bit 4 is 16 (0x10).
        return ((((getFlags() & 16L) & 4294967295L)) == 16L);
    }

    public final void setFlag4(boolean value) {
        setFlags(value ? (getFlags() | 16L) & 4294967295L
                : (getFlags() & ~16L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^3\".
     */
    public final boolean isFlag3() {
        // Bit 3 is 8.
        return ((((getFlags() & 8L) & 4294967295L)) == 8L);
    }

    public final void setFlag3(boolean value) {
        setFlags(value ? (getFlags() | 8L) & 4294967295L
                : (getFlags() & ~8L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^2\".
     */
    public final boolean isFlag2() {
        // Bit 2 is 4; flags 6 make this and isFlag1 true.
        return ((((getFlags() & 4L) & 4294967295L)) == 4L);
    }

    public final void setFlag2(boolean value) {
        setFlags(value ? (getFlags() | 4L) & 4294967295L
                : (getFlags() & ~4L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^1\".
     */
    public final boolean isFlag1() {
        // Bit 1 is 2.
        return ((((getFlags() & 2L) & 4294967295L)) == 2L);
    }

    public final void setFlag1(boolean value) {
        setFlags(value ? (getFlags() | 2L) & 4294967295L
                : (getFlags() & ~2L) & 4294967295L);
    }

    /**
     * Gets a value indicating whether flag \"2^0\".
     */
    public final boolean isFlag0() {
        // Bit 0 is 1, so any odd flags word returns true.
        return ((((getFlags() & 1L) & 4294967295L)) == 1L);
    }

    public final void setFlag0(boolean value) {
        // Clearing bit 0 of 7 stores 6; setting it on 6 stores 7.
        setFlags(value ? (getFlags() | 1L) & 4294967295L
                : (getFlags() & ~1L) & 4294967295L);
    }
}
