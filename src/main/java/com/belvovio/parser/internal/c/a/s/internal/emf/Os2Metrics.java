/*
 * Carries a fixed set of font metric values, two shorts, four ints and twenty bytes, as mutable
 * fields with equality and hashing over all twenty-six of them. Only setFormatVersion checks its
 * argument, and it accepts nothing but 1; every other setter stores what it is given. An instance
 * whose setFormatVersion never ran holds 0 there and so is unequal to one where it was called with
 * 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

public class Os2Metrics extends FontRecordBase {
    /**
     * No range check on version, unlike formatVersion below.
     */
    private short version;
    private short formatVersion;
    private int flags;
    /**
     * Ten separate byte fields rather than an array, so each has its own getter, setter,
     * comparison and hash term; adding one means changing sameAs and hashCode as well.
     */
    private byte panose0;
    private byte panose1;
    private byte panose2;
    private byte panose3;
    private byte panose4;
    private byte panose5;
    private byte panose6;
    private byte panose7;
    private byte panose8;
    private byte panose9;
    /**
     * The unicodeRange and codePage bytes follow the same pattern: signed Java bytes stored as
     * given, each hashed through UByteHexFormatter.hash.
     */
    private byte unicodeRange0;
    private byte unicodeRange1;
    private byte unicodeRange2;
    private byte unicodeRange3;
    private byte codePage0;
    private byte codePage1;
    private byte codePage2;
    private byte codePage3;
    /**
     * xHeight and capHeight are single signed bytes, reading back in -128..127, unlike the
     * int-sized winAscent, winDescent and lineGap below.
     */
    private byte xHeight;
    private byte capHeight;
    private int winAscent;
    private int winDescent;
    private int lineGap;

    public final short getVersion() {
        return this.version;
    }

    public final void setVersion(short value) {
        this.version = value;
    }

    public final short getFormatVersion() {
        return this.formatVersion;
    }

    public final void setFormatVersion(short value) {
        // Rejects any value other than 1 with ArgumentOutOfRangeException before the field
        // changes, so a failed call keeps the previous value. Example: setFormatVersion((short) 2)
        // throws and a new instance keeps formatVersion at 0.
        if (value != 1) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.formatVersion = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final byte getPanose0() {
        return this.panose0;
    }

    public final void setPanose0(byte value) {
        this.panose0 = value;
    }

    public final byte getPanose1() {
        return this.panose1;
    }

    public final void setPanose1(byte value) {
        this.panose1 = value;
    }

    public final byte getPanose2() {
        return this.panose2;
    }

    public final void setPanose2(byte value) {
        this.panose2 = value;
    }

    public final byte getPanose3() {
        return this.panose3;
    }

    public final void setPanose3(byte value) {
        this.panose3 = value;
    }

    public final byte getPanose4() {
        return this.panose4;
    }

    public final void setPanose4(byte value) {
        this.panose4 = value;
    }

    public final byte getPanose5() {
        return this.panose5;
    }

    public final void setPanose5(byte value) {
        this.panose5 = value;
    }

    public final byte getPanose6() {
        return this.panose6;
    }

    public final void setPanose6(byte value) {
        this.panose6 = value;
    }

    public final byte getPanose7() {
        return this.panose7;
    }

    public final void setPanose7(byte value) {
        this.panose7 = value;
    }

    public final byte getPanose8() {
        return this.panose8;
    }

    public final void setPanose8(byte value) {
        this.panose8 = value;
    }

    public final byte getPanose9() {
        return this.panose9;
    }

    public final void setPanose9(byte value) {
        this.panose9 = value;
    }

    public final byte getUnicodeRange0() {
        return this.unicodeRange0;
    }

    public final void setUnicodeRange0(byte value) {
        this.unicodeRange0 = value;
    }

    public final byte getUnicodeRange1() {
        return this.unicodeRange1;
    }

    public final void setUnicodeRange1(byte value) {
        this.unicodeRange1 = value;
    }

    public final byte getUnicodeRange2() {
        return this.unicodeRange2;
    }

    public final void setUnicodeRange2(byte value) {
        this.unicodeRange2 = value;
    }

    public final byte getUnicodeRange3() {
        return this.unicodeRange3;
    }

    public final void setUnicodeRange3(byte value) {
        this.unicodeRange3 = value;
    }

    public final byte getCodePage0() {
        return this.codePage0;
    }

    public final void setCodePage0(byte value) {
        this.codePage0 = value;
    }

    public final byte getCodePage1() {
        return this.codePage1;
    }

    public final void setCodePage1(byte value) {
        this.codePage1 = value;
    }

    public final byte getCodePage2() {
        return this.codePage2;
    }

    public final void setCodePage2(byte value) {
        this.codePage2 = value;
    }

    public final byte getCodePage3() {
        return this.codePage3;
    }

    public final void setCodePage3(byte value) {
        this.codePage3 = value;
    }

    public final byte getXHeight() {
        return this.xHeight;
    }

    public final void setXHeight(byte value) {
        this.xHeight = value;
    }

    public final byte getCapHeight() {
        return this.capHeight;
    }

    public final void setCapHeight(byte value) {
        this.capHeight = value;
    }

    public final int getWinAscent() {
        return this.winAscent;
    }

    public final void setWinAscent(int value) {
        this.winAscent = value;
    }

    public final int getWinDescent() {
        return this.winDescent;
    }

    public final void setWinDescent(int value) {
        this.winDescent = value;
    }

    public final int getLineGap() {
        return this.lineGap;
    }

    public final void setLineGap(int value) {
        this.lineGap = value;
    }

    /**
     * Compares all twenty-six fields with == in declaration order and stops at the first
     * difference; other must be non-null, which equals ensures.
     */
    protected final boolean sameAs(Os2Metrics other) {
        return this.version == other.version
                && this.formatVersion == other.formatVersion
                && this.flags == other.flags
                && this.panose0 == other.panose0
                && this.panose1 == other.panose1
                && this.panose2 == other.panose2
                && this.panose3 == other.panose3
                && this.panose4 == other.panose4
                && this.panose5 == other.panose5
                && this.panose6 == other.panose6
                && this.panose7 == other.panose7
                && this.panose8 == other.panose8
                && this.panose9 == other.panose9
                && this.unicodeRange0 == other.unicodeRange0
                && this.unicodeRange1 == other.unicodeRange1
                && this.unicodeRange2 == other.unicodeRange2
                && this.unicodeRange3 == other.unicodeRange3
                && this.codePage0 == other.codePage0
                && this.codePage1 == other.codePage1
                && this.codePage2 == other.codePage2
                && this.codePage3 == other.codePage3
                && this.xHeight == other.xHeight
                && this.capHeight == other.capHeight
                && this.winAscent == other.winAscent
                && this.winDescent == other.winDescent
                && this.lineGap == other.lineGap;
    }

    /**
     * The null test, identity test and ObjectUtils.getType check run before the cast, so a
     * different type returns false instead of throwing.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameAs((Os2Metrics) obj);
    }

    /**
     * Folds the twenty-six fields in declaration order as h = h * 397 ^ term. Shorts go through
     * ShortHexFormatter.hash, bytes through UByteHexFormatter.hash, and the four ints are used
     * directly. Because ^ binds looser than *, each line reads (previous * 397) ^ term, and int
     * overflow wraps silently. Reordering terms changes hash values but not equality, so this
     * method and sameAs must keep covering the same fields. Example for the first step: if both
     * short hashes were 1, the start would be 1 * 397 ^ 1 = 396.
     */
    @Override
    public int hashCode() {
        return ((((((((((((((((((((((((ShortHexFormatter.hash(this.version) * 397
                ^ ShortHexFormatter.hash(this.formatVersion)) * 397 ^ this.flags) * 397
                ^ UByteHexFormatter.hash(this.panose0)) * 397
                ^ UByteHexFormatter.hash(this.panose1)) * 397
                ^ UByteHexFormatter.hash(this.panose2)) * 397
                ^ UByteHexFormatter.hash(this.panose3)) * 397
                ^ UByteHexFormatter.hash(this.panose4)) * 397
                ^ UByteHexFormatter.hash(this.panose5)) * 397
                ^ UByteHexFormatter.hash(this.panose6)) * 397
                ^ UByteHexFormatter.hash(this.panose7)) * 397
                ^ UByteHexFormatter.hash(this.panose8)) * 397
                ^ UByteHexFormatter.hash(this.panose9)) * 397
                ^ UByteHexFormatter.hash(this.unicodeRange0)) * 397
                ^ UByteHexFormatter.hash(this.unicodeRange1)) * 397
                ^ UByteHexFormatter.hash(this.unicodeRange2)) * 397
                ^ UByteHexFormatter.hash(this.unicodeRange3)) * 397
                ^ UByteHexFormatter.hash(this.codePage0)) * 397
                ^ UByteHexFormatter.hash(this.codePage1)) * 397
                ^ UByteHexFormatter.hash(this.codePage2)) * 397
                ^ UByteHexFormatter.hash(this.codePage3)) * 397
                ^ UByteHexFormatter.hash(this.xHeight)) * 397
                ^ UByteHexFormatter.hash(this.capHeight)) * 397 ^ this.winAscent) * 397 ^ this.winDescent) * 397 ^ this.lineGap;
    }
}
