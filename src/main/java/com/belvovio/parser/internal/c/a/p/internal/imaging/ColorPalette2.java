/*
 * Builds and holds a palette of Color2 entries, together with an enabled flag and a stored entry
 * count. Both constructors are private, so instances come only from the three static factories.
 * createDisabled clears the flag, createGrayscale fills an opaque gray ramp of up to 256 entries,
 * and create wraps a caller's count and array as they are. setEntry replaces one slot with a copy,
 * while getEntries hands back the live array. Two static int color tables, 16 and 256 long, are
 * kept alongside for callers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;

public final class ColorPalette2 {
    /**
     * These are plain int constants that are not registered anywhere in this class. Value1 and
     * Indexed both equal 1, so a stored number alone cannot tell them apart.
     */
    public static final int Value1 = 1;
    public static final int Value2 = 2;
    public static final int Value4 = 4;
    public static final int None = 0;
    public static final int Indexed = 1;
    public static final int multiScan = 3;
    public static final int Value8 = 8;
    public static final int Value16 = 16;
    public static final int Value32 = 32;
    public static final int Value64 = 64;
    public static final int Value128 = 128;
    public static final int Value256 = 256;
    public static final int Value4096 = 4096;
    public static final int Value8192 = 8192;
    public static final int Value65536 = 65536;
    public static final int Value131072 = 131072;
    public static final int Value262144 = 262144;

    /**
     * Only create sets this, and it stores the caller's count unchecked. Nothing here derives it
     * from entries.length, so the two can differ.
     */
    private int entryCount;

    public int getEntryCount() {
        return entryCount;
    }

    /**
     * This is true for every palette except one made by createDisabled.
     */
    private boolean enabled = true;

    boolean isEnabled() {
        return enabled;
    }

    /**
     * createGrayscale and create replace this array, but a palette from createDisabled keeps this
     * initial one.
     */
    private Color2[] entries = Arrays2.newArray(Color2.class, 0);

    /**
     * Returns the internal array itself, so writes into it change this palette, and later setEntry
     * writes show through to the caller.
     */
    public Color2[] getEntries() {
        return entries;
    }

    public static ColorPalette2 createDisabled() {
        ColorPalette2 res = new ColorPalette2();
        res.enabled = false;
        return res;
    }
    /**
     * Returns null for counts outside 0 to 256 rather than throwing. Every entry gets alpha 255
     * and equal red, green and blue.
     */
    public static ColorPalette2 createGrayscale(int paletteCount) {

        ColorPalette2 res = new ColorPalette2();
        if (paletteCount < 0 || paletteCount > 256) {
            return null;
        }

        res.entries = new Color2[paletteCount];

        if (res.entries == null) {
            return null;
        }

        res.entryCount = 0;
        // The 256 case uses count directly as the shade. The general formula would give the same
        // result, since count*255/255 is count, so 128 stays 128.
        if (paletteCount == 256) {
            for (int count = 0; count < 256; count++) {
                res.entries[count] = Color2.fromArgb(255, count, count, count);
            }
        } else {
            // Shade is count*255/(paletteCount-1) with integer division. For paletteCount 4 that
            // gives 0, 85, 170, 255. A count of 1 gives shade 0, and 0 returns an empty palette.
            for (int count = 0; count < paletteCount; count++) {
                // The ternary keeps the divisor at least 1, so a one-entry palette does not divide
                // by zero. In this branch count is at most 254, so count*255 stays under 65,000,
                // well inside int range.
                int shade = ((count * 255) / (paletteCount > 1 ? paletteCount - 1 : 1));
                res.entries[count] = Color2.fromArgb(255, shade, shade, shade);
            }
        }
        return res;
    }

    private ColorPalette2() {
    }

    private ColorPalette2(int count, Color2[] entries) {
        this.entryCount = count;
        this.entries = entries;
    }

    /**
     * Keeps the passed count and array reference as given, with no copy, null check or length
     * check. A null array makes a later setEntry throw NullPointerException on entries.length.
     */
    public static ColorPalette2 create(int count, Color2[] entries) {
        return new ColorPalette2(count, entries);
    }

    /**
     * Bounds come from entries.length, not entryCount. The slot receives value.copy() rather than
     * value, and a null value throws NullPointerException before anything is stored.
     */
    void setEntry(int index, Color2 value) {
        if (index < 0 || index >= entries.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        entries[index] = value.copy();
    }

    /**
     * Holds sixteen ints, and the first sixteen entries of defaultPalette256 repeat them in the
     * same order.
     */
    public static final int[] defaultPalette16 = new int[]{
            0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000,
            0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
            0xFFC0C0C0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
            0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF
    };

    /**
     * Holds 256 ints, so valid indexes run 0 to 255. The first sixteen match defaultPalette16,
     * followed by 24 zero ints and then 216 further values.
     */
    public static final int[] defaultPalette256 = new int[]{
            0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000, 0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
            0xFFC0C0C0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF,

            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0xFF000000, 0xFF000033, 0xFF000066, 0xFF000099, 0xFF0000CC, 0xFF0000FF, 0xFF003300, 0xFF003333, 0xFF003366,
            0xFF003399, 0xFF0033CC, 0xFF0033FF, 0xFF006600, 0xFF006633, 0xFF006666, 0xFF006699, 0xFF0066CC, 0xFF0066FF,
            0xFF009900, 0xFF009933, 0xFF009966, 0xFF009999, 0xFF0099CC, 0xFF0099FF, 0xFF00CC00, 0xFF00CC33, 0xFF00CC66,
            0xFF00CC99, 0xFF00CCCC, 0xFF00CCFF, 0xFF00FF00, 0xFF00FF33, 0xFF00FF66, 0xFF00FF99, 0xFF00FFCC, 0xFF00FFFF,
            0xFF330000, 0xFF330033, 0xFF330066, 0xFF330099, 0xFF3300CC, 0xFF3300FF, 0xFF333300, 0xFF333333, 0xFF333366,
            0xFF333399, 0xFF3333CC, 0xFF3333FF, 0xFF336600, 0xFF336633, 0xFF336666, 0xFF336699, 0xFF3366CC, 0xFF3366FF,
            0xFF339900, 0xFF339933, 0xFF339966, 0xFF339999, 0xFF3399CC, 0xFF3399FF, 0xFF33CC00, 0xFF33CC33, 0xFF33CC66,
            0xFF33CC99, 0xFF33CCCC, 0xFF33CCFF, 0xFF33FF00, 0xFF33FF33, 0xFF33FF66, 0xFF33FF99, 0xFF33FFCC, 0xFF33FFFF,
            0xFF660000, 0xFF660033, 0xFF660066, 0xFF660099, 0xFF6600CC, 0xFF6600FF, 0xFF663300, 0xFF663333, 0xFF663366,
            0xFF663399, 0xFF6633CC, 0xFF6633FF, 0xFF666600, 0xFF666633, 0xFF666666, 0xFF666699, 0xFF6666CC, 0xFF6666FF,
            0xFF669900, 0xFF669933, 0xFF669966, 0xFF669999, 0xFF6699CC, 0xFF6699FF, 0xFF66CC00, 0xFF66CC33, 0xFF66CC66,
            0xFF66CC99, 0xFF66CCCC, 0xFF66CCFF, 0xFF66FF00, 0xFF66FF33, 0xFF66FF66, 0xFF66FF99, 0xFF66FFCC, 0xFF66FFFF,
            0xFF990000, 0xFF990033, 0xFF990066, 0xFF990099, 0xFF9900CC, 0xFF9900FF, 0xFF993300, 0xFF993333, 0xFF993366,
            0xFF993399, 0xFF9933CC, 0xFF9933FF, 0xFF996600, 0xFF996633, 0xFF996666, 0xFF996699, 0xFF9966CC, 0xFF9966FF,
            0xFF999900, 0xFF999933, 0xFF999966, 0xFF999999, 0xFF9999CC, 0xFF9999FF, 0xFF99CC00, 0xFF99CC33, 0xFF99CC66,
            0xFF99CC99, 0xFF99CCCC, 0xFF99CCFF, 0xFF99FF00, 0xFF99FF33, 0xFF99FF66, 0xFF99FF99, 0xFF99FFCC, 0xFF99FFFF,
            0xFFCC0000, 0xFFCC0033, 0xFFCC0066, 0xFFCC0099, 0xFFCC00CC, 0xFFCC00FF, 0xFFCC3300, 0xFFCC3333, 0xFFCC3366,
            0xFFCC3399, 0xFFCC33CC, 0xFFCC33FF, 0xFFCC6600, 0xFFCC6633, 0xFFCC6666, 0xFFCC6699, 0xFFCC66CC, 0xFFCC66FF,
            0xFFCC9900, 0xFFCC9933, 0xFFCC9966, 0xFFCC9999, 0xFFCC99CC, 0xFFCC99FF, 0xFFCCCC00, 0xFFCCCC33, 0xFFCCCC66,
            0xFFCCCC99, 0xFFCCCCCC, 0xFFCCCCFF, 0xFFCCFF00, 0xFFCCFF33, 0xFFCCFF66, 0xFFCCFF99, 0xFFCCFFCC, 0xFFCCFFFF,
            0xFFFF0000, 0xFFFF0033, 0xFFFF0066, 0xFFFF0099, 0xFFFF00CC, 0xFFFF00FF, 0xFFFF3300, 0xFFFF3333, 0xFFFF3366,
            0xFFFF3399, 0xFFFF33CC, 0xFFFF33FF, 0xFFFF6600, 0xFFFF6633, 0xFFFF6666, 0xFFFF6699, 0xFFFF66CC, 0xFFFF66FF,
            0xFFFF9900, 0xFFFF9933, 0xFFFF9966, 0xFFFF9999, 0xFFFF99CC, 0xFFFF99FF, 0xFFFFCC00, 0xFFFFCC33, 0xFFFFCC66,
            0xFFFFCC99, 0xFFFFCCCC, 0xFFFFCCFF, 0xFFFFFF00, 0xFFFFFF33, 0xFFFFFF66, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFFFF
    };
}
