/*
 * Gives named access to single bits of a 32-bit flags value held by FlagsRecord. Bits 16, 17 and
 * 18 pair with bits 0, 1 and 2, and bit 20 pairs with bit 4. The combined setters always set the
 * high bit and write the value into the low one. The combined getters check the low bit only when
 * the high bit is set.
 */
package com.belvovio.parser.internal.records2;

public class TextFlags extends FlagsRecord {
    public TextFlags(long value) {
        super(0x2FF, false, value);
    }

    public TextFlags() {
        super(0x2FF, false, 0L);
    }

    public final boolean isBit20Set() {
        // Each test masks one bit and compares the result with that bit's value (0x100000 is
        // 1048576), so it is true only when bit 20 is set.
        return (this.getFlagsValue() & 0x100000L & 0xFFFFFFFFL) == 1048576L;
    }

    public final boolean isBit18Set() {
        return (this.getFlagsValue() & 0x40000L & 0xFFFFFFFFL) == 262144L;
    }

    public final void setBit18(boolean value) {
        // Sets or clears only bit 18, keeps every other bit, and masks the result to 32 bits.
        this.setFlagsValue(value ? (this.getFlagsValue() | 0x40000L) & 0xFFFFFFFFL : this.getFlagsValue() & ~0x40000L & 0xFFFFFFFFL);
    }

    public final boolean isBit17Set() {
        return (this.getFlagsValue() & 0x20000L & 0xFFFFFFFFL) == 131072L;
    }

    public final void setBit17(boolean value) {
        this.setFlagsValue(value ? (this.getFlagsValue() | 0x20000L) & 0xFFFFFFFFL : this.getFlagsValue() & ~0x20000L & 0xFFFFFFFFL);
    }

    public final boolean isBit16Set() {
        return (this.getFlagsValue() & 0x10000L & 0xFFFFFFFFL) == 65536L;
    }

    public final void setBit16(boolean value) {
        this.setFlagsValue(value ? (this.getFlagsValue() | 0x10000L) & 0xFFFFFFFFL : this.getFlagsValue() & ~0x10000L & 0xFFFFFFFFL);
    }

    public final boolean isBit4Set() {
        return (this.getFlagsValue() & 0x10L & 0xFFFFFFFFL) == 16L;
    }

    public final boolean isBit2Set() {
        return (this.getFlagsValue() & 4L & 0xFFFFFFFFL) == 4L;
    }

    public final void setBit2(boolean value) {
        this.setFlagsValue(value ? (this.getFlagsValue() | 4L) & 0xFFFFFFFFL : this.getFlagsValue() & ~4L & 0xFFFFFFFFL);
    }

    public final boolean isBit1Set() {
        return (this.getFlagsValue() & 2L & 0xFFFFFFFFL) == 2L;
    }

    public final void setBit1(boolean value) {
        this.setFlagsValue(value ? (this.getFlagsValue() | 2L) & 0xFFFFFFFFL : this.getFlagsValue() & ~2L & 0xFFFFFFFFL);
    }

    public final boolean isBit0Set() {
        return (this.getFlagsValue() & 1L & 0xFFFFFFFFL) == 1L;
    }

    public final void setBit0(boolean value) {
        this.setFlagsValue(value ? (this.getFlagsValue() | 1L) & 0xFFFFFFFFL : this.getFlagsValue() & ~1L & 0xFFFFFFFFL);
    }

    public final boolean isBit20ClearOrBit4Set() {
        // True when bit 20 is clear, so an unset pair reads as true; when bit 20 is set, the
        // result follows bit 4.
        return !this.isBit20Set() || this.isBit4Set();
    }

    public final boolean isBit18ClearOrBit2Set() {
        // Example: flags 0 gives true, 0x40000 gives false, and 0x40004 gives true.
        return !this.isBit18Set() || this.isBit2Set();
    }

    public final void setBit18AndBit2(boolean value) {
        // Bit 18 is set even when value is false, so afterwards isBit18ClearOrBit2Set returns
        // exactly value.
        this.setBit18(true);
        this.setBit2(value);
    }

    public final boolean isBit17ClearOrBit1Set() {
        return !this.isBit17Set() || this.isBit1Set();
    }

    public final void setBit17AndBit1(boolean value) {
        this.setBit17(true);
        this.setBit1(value);
    }

    /**
     * Unlike the other pairs, an unset bit 16 reads as false here, because both bits must be set.
     */
    public final boolean isBit16AndBit0Set() {
        return this.isBit16Set() && this.isBit0Set();
    }

    public final void setBit16AndBit0(boolean value) {
        // Because bit 16 always ends up set, isBit16AndBit0Set afterwards returns value.
        this.setBit16(true);
        this.setBit0(value);
    }
}
