/*
 * Stores a CMYK colour as four 8-bit components packed into the low 32 bits of a long, cyan
 * highest and black lowest, along with a flag that isSet reports. fromCmyk validates each
 * component with checkComponent, packs them with pack and hands the result to the private
 * constructor. The public constructor and the shared EMPTY instance keep packed at zero and the
 * flag false. Equality and hashing cover both the packed value and the flag, and the copy, clone
 * and CloneTo paths all funnel through copyTo.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class CmykColor extends com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper {
    /**
     * Shared instance built by the default constructor, with all components zero and isSet false,
     * so under equals it differs from fromCmyk(0, 0, 0, 0), whose flag is true.
     */
    private static final CmykColor EMPTY = new CmykColor();

    private static final int CYAN_SHIFT = 0x18;
    private static final int MAGENTA_SHIFT = 0x10;
    private static final int YELLOW_SHIFT = 0x08;
    private static final int BLACK_SHIFT = 0x00;

    private boolean unset;

    private long packed;

    public CmykColor() {
    }

    private CmykColor(long packed) {
        this.packed = packed;
        // Only fromCmyk reaches this path, so a colour created from components reports isSet as
        // true.
        unset = true;
    }

    public static CmykColor getEmpty() {
        return EMPTY;
    }

    /**
     * Shifts the packed value right and keeps one byte; the cast yields a signed byte, so a
     * component stored as 200 reads back as -56 and callers needing 0..255 must mask with 0xFF.
     */
    public byte getCyan() {
        return (byte) ((packed >> CYAN_SHIFT) & 0xFF);
    }

    public byte getMagenta() {
        return (byte) ((packed >> MAGENTA_SHIFT) & 0xFF);
    }

    public byte getYellow() {
        return (byte) ((packed >> YELLOW_SHIFT) & 0xFF);
    }

    public byte getBlack() {
        return (byte) ((packed >> BLACK_SHIFT) & 0xFF);
    }

    public boolean isSet() {
        return unset;
    }

    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return new CmykColor(pack(cyan, magenta, yellow, black));
    }

    /**
     * Both fields feed the hash, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return ((LongHelper.hashCodeOf(packed)) ^ com.belvovio.parser.internal.barcode.core.BoolHasher.hashCodeOf(unset));
    }

    /**
     * Accepts 0 through 255 inclusive; keeping each component within one byte means pack cannot
     * spill into a neighbouring component.
     */
    private static void checkComponent(int component, String name) {
        if (component < 0 || component > 0xFF) {
            throw new ArgumentOutOfRangeException2(name);
        }
    }

    /**
     * Shifting 255 left by 24 gives a negative int, which widens to a long with sign extension;
     * the 0xFFFFFFFFL mask keeps only the low 32 bits, so fromCmyk(255, 0, 0, 0) stores 0xFF000000
     * rather than a negative long.
     */
    private static long pack(int cyan, int magenta, int yellow, int black) {
        return (((cyan << CYAN_SHIFT) |
                (magenta << MAGENTA_SHIFT) |
                (yellow << YELLOW_SHIFT) |
                (black << BLACK_SHIFT)) & 0xFFFFFFFFL);
    }

    public long getPacked() {
        return packed;
    }

    /**
     * Overwrites both fields of the target, including its flag, so the target ends up equal to
     * this colour.
     */
    public void copyTo(CmykColor lObject) {
        lObject.unset = unset;
        lObject.packed = packed;
    }

    public CmykColor copy() {
        CmykColor lNew = new CmykColor();
        copyTo(lNew);
        return lNew;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(CmykColor rhs) {
        return rhs.unset == unset
                && rhs.packed == packed;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (com.belvovio.parser.internal.barcode.core.TypeUtils.isSameReference(null, obj)) {
            return false;
        }
        if (com.belvovio.parser.internal.barcode.core.TypeUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        return equalsFields((CmykColor) obj);
    }

    /**
     * Delegates to left.equals, so left must not be null or a NullPointerException follows.
     */
    public static boolean equal(CmykColor left, CmykColor right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object lObject) {
        copyTo((CmykColor) lObject);
    }
}
