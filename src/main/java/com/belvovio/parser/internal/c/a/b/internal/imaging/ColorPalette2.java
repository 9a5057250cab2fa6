/*
 * Builds and holds a palette of DrawingColor entries together with an integer type and a
 * mutability flag. Instances come only from the static factories: createGrayscale fills an even
 * gray ramp, create stores a caller's type and array, and createImmutable gives an empty palette
 * with the flag cleared. setEntry replaces one slot with a copy of the given color, and getEntries
 * hands out the same array the palette writes to. The two int tables are shared constants that no
 * method in this class reads.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Encapsulates an array of colors representing a color palette.
 */
public final class ColorPalette2 {
    /*
     * Palette flag values.
     */
    public static final int FLAG_A = 1;

    public static final int FLAG_B = 2;

    public static final int FLAG_C = 4;

    public static final int FLAG_D = 0;

    /**
     * FLAG_E has the same value as FLAG_A, so a type or flag word cannot tell the two apart.
     */
    public static final int FLAG_E = 1;

    /**
     * FLAG_F equals FLAG_A | FLAG_B. Testing it with a single bitwise AND therefore matches either
     * of those bits, not only both.
     */
    public static final int FLAG_F = 3;

    public static final int FLAG_G = 8;

    public static final int FLAG_H = 16;

    public static final int FLAG_I = 32;


    public static final int FLAG_J = 64;

    public static final int FLAG_K = 128;

    public static final int FLAG_L = 256;

    public static final int FLAG_M = 4096;

    public static final int FLAG_N = 8192;

    public static final int FLAG_O = 65536;

    public static final int FLAG_P = 131072;

    public static final int FLAG_Q = 262144;

    /** Indicates if palette can be modified. */
    private boolean mutable = true;


    /**
     * Returns null, not an exception, when numSteps is below 0 or above 256. A numSteps of 0
     * passes the check and yields a palette with an empty array and type FLAG_D.
     */
    public static ColorPalette2 createGrayscale(int numSteps) {
        ColorPalette2 palette = new ColorPalette2();
        int red = 0;

        if (numSteps < 0 || numSteps > 256) {
            return null;
        }
        palette.entries = new DrawingColor[numSteps];
        if (palette.entries == null) {
            return null;
        }
        // Every grayscale palette gets type FLAG_D (0), whatever its size.
        palette.type = ColorPalette2.FLAG_D;
        // For 256 steps, entry ctr gets level ctr directly. This is the same value the general
        // formula gives, since ctr * 255 / 255 = ctr.
        if (numSteps == 256) {
            for (int ctr = 0; ctr < 256; ctr++) {
                palette.entries[ctr] = DrawingColor.fromRgba(0xff, ctr, ctr, ctr);
            }
        } else {
            for (int ctr = 0; ctr < numSteps; ctr++) {
                // Spreads levels evenly from 0 to 255: with 5 steps the values are 0, 63, 127, 191
                // and 255. A single step gives level 0.
                int grayscale = (ctr * 255) / (numSteps > 1 ? numSteps - 1 : 1);
                palette.entries[ctr] = DrawingColor.fromRgba(0xff, grayscale, grayscale, grayscale);
            }
        }
        return palette;
    }

    /**
     * Stores both arguments as given. The array is not copied, so later writes by the caller show
     * up in the palette.
     */
    private ColorPalette2(int type, DrawingColor[] entries) {
        this.type = type;
        this.entries = entries;
    }


    /**
     * Leaves entries as the empty array from its initializer, type as 0 and mutable as true; each
     * factory then sets whatever it needs.
     */
    private ColorPalette2() {
    }

    /**
     * Holds colors.
     */
    private DrawingColor[] entries = new DrawingColor[0];

    /**
     * The 16 basic colors.
     */
    public final static int[] BASIC_16_COLORS = new int[]
        {
            0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000, 0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
            0xFFc0c0c0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF
        };

    /**
     * Default 256-color table: the 16 basic colors, 24 empty entries and a 6x6x6 color cube.
     */
    public final static int[] DEFAULT_256_COLORS = new int[]
        {
            0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000, 0xFF000080, 0xFF800080, 0xFF008080, 0xFF808080,
            0xFFc0c0c0, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00, 0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0xFF000000, 0xFF000033, 0xFF000066, 0xFF000099, 0xFF0000CC, 0xFF0000FF, 0xFF003300, 0xFF003333,
            0xFF003366, 0xFF003399, 0xFF0033CC, 0xFF0033FF, 0xFF006600, 0xFF006633, 0xFF006666, 0xFF006699,
            0xFF0066CC, 0xFF0066FF, 0xFF009900, 0xFF009933, 0xFF009966, 0xFF009999, 0xFF0099CC, 0xFF0099FF,
            0xFF00CC00, 0xFF00CC33, 0xFF00CC66, 0xFF00CC99, 0xFF00CCCC, 0xFF00CCFF, 0xFF00FF00, 0xFF00FF33,
            0xFF00FF66, 0xFF00FF99, 0xFF00FFCC, 0xFF00FFFF, 0xFF330000, 0xFF330033, 0xFF330066, 0xFF330099,
            0xFF3300CC, 0xFF3300FF, 0xFF333300, 0xFF333333, 0xFF333366, 0xFF333399, 0xFF3333CC, 0xFF3333FF,
            0xFF336600, 0xFF336633, 0xFF336666, 0xFF336699, 0xFF3366CC, 0xFF3366FF, 0xFF339900, 0xFF339933,
            0xFF339966, 0xFF339999, 0xFF3399CC, 0xFF3399FF, 0xFF33CC00, 0xFF33CC33, 0xFF33CC66, 0xFF33CC99,
            0xFF33CCCC, 0xFF33CCFF, 0xFF33FF00, 0xFF33FF33, 0xFF33FF66, 0xFF33FF99, 0xFF33FFCC, 0xFF33FFFF,
            0xFF660000, 0xFF660033, 0xFF660066, 0xFF660099, 0xFF6600CC, 0xFF6600FF, 0xFF663300, 0xFF663333,
            0xFF663366, 0xFF663399, 0xFF6633CC, 0xFF6633FF, 0xFF666600, 0xFF666633, 0xFF666666, 0xFF666699,
            0xFF6666CC, 0xFF6666FF, 0xFF669900, 0xFF669933, 0xFF669966, 0xFF669999, 0xFF6699CC, 0xFF6699FF,
            0xFF66CC00, 0xFF66CC33, 0xFF66CC66, 0xFF66CC99, 0xFF66CCCC, 0xFF66CCFF, 0xFF66FF00, 0xFF66FF33,
            0xFF66FF66, 0xFF66FF99, 0xFF66FFCC, 0xFF66FFFF, 0xFF990000, 0xFF990033, 0xFF990066, 0xFF990099,
            0xFF9900CC, 0xFF9900FF, 0xFF993300, 0xFF993333, 0xFF993366, 0xFF993399, 0xFF9933CC, 0xFF9933FF,
            0xFF996600, 0xFF996633, 0xFF996666, 0xFF996699, 0xFF9966CC, 0xFF9966FF, 0xFF999900, 0xFF999933,
            0xFF999966, 0xFF999999, 0xFF9999CC, 0xFF9999FF, 0xFF99CC00, 0xFF99CC33, 0xFF99CC66, 0xFF99CC99,
            0xFF99CCCC, 0xFF99CCFF, 0xFF99FF00, 0xFF99FF33, 0xFF99FF66, 0xFF99FF99, 0xFF99FFCC, 0xFF99FFFF,
            0xFFCC0000, 0xFFCC0033, 0xFFCC0066, 0xFFCC0099, 0xFFCC00CC, 0xFFCC00FF, 0xFFCC3300, 0xFFCC3333,
            0xFFCC3366, 0xFFCC3399, 0xFFCC33CC, 0xFFCC33FF, 0xFFCC6600, 0xFFCC6633, 0xFFCC6666, 0xFFCC6699,
            0xFFCC66CC, 0xFFCC66FF, 0xFFCC9900, 0xFFCC9933, 0xFFCC9966, 0xFFCC9999, 0xFFCC99CC, 0xFFCC99FF,
            0xFFCCCC00, 0xFFCCCC33, 0xFFCCCC66, 0xFFCCCC99, 0xFFCCCCCC, 0xFFCCCCFF, 0xFFCCFF00, 0xFFCCFF33,
            0xFFCCFF66, 0xFFCCFF99, 0xFFCCFFCC, 0xFFCCFFFF, 0xFFFF0000, 0xFFFF0033, 0xFFFF0066, 0xFFFF0099,
            0xFFFF00CC, 0xFFFF00FF, 0xFFFF3300, 0xFFFF3333, 0xFFFF3366, 0xFFFF3399, 0xFFFF33CC, 0xFFFF33FF,
            0xFFFF6600, 0xFFFF6633, 0xFFFF6666, 0xFFFF6699, 0xFFFF66CC, 0xFFFF66FF, 0xFFFF9900, 0xFFFF9933,
            0xFFFF9966, 0xFFFF9999, 0xFFFF99CC, 0xFFFF99FF, 0xFFFFCC00, 0xFFFFCC33, 0xFFFFCC66, 0xFFFFCC99,
            0xFFFFCCCC, 0xFFFFCCFF, 0xFFFFFF00, 0xFFFFFF33, 0xFFFFFF66, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFFFF
        };


    /**
     * Returns the live array, not a copy. Writes through it change the palette directly, without
     * the bounds check or color copy that setEntry does.
     */
    public DrawingColor[] getEntries() {
        return entries;
    }

    /**
     * Holds FLAG_D for grayscale palettes, the caller's value for create, and 0 for
     * createImmutable.
     */
    public int getType() {
        return type;
    }

    /**
     * Palette type.
     */
    private int type;

    /**
     * Whether the palette can be modified.
     */
    boolean isMutable() {
        return mutable;
    }

    /**
     * Creates a new instance of the {@link ColorPalette2} class that cannot be modified.
     *
     * @return New instance of the {@link ColorPalette2}.
     */
    public static ColorPalette2 createImmutable() {
        // The result has zero entries, so setEntry throws for every index on it.
        ColorPalette2 cp = new ColorPalette2();
        cp.mutable = false;
        return cp;
    }

    /**
     * Passing null entries is accepted here. getEntries then returns null, and setEntry fails with
     * a NullPointerException when it reads entries.length.
     */
    public static ColorPalette2 create(int type, DrawingColor[] entries) {
        ColorPalette2 colorPalette = new ColorPalette2(type, entries);
        return colorPalette;
    }


    /**
     * Sets specified color to palette.
     *
     * @param index Index of color.
     * @param color New color.
     */
    void setEntry(int index, DrawingColor color) {
        // Allowed indexes are 0 to length - 1. For a 16-entry palette, index 16 throws an
        // ArrayIndexOutOfBoundsException with no message.
        if (index < 0 || index >= entries.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Stores a copy, so later changes to the caller's color object do not reach the palette. A
        // null color fails with a NullPointerException at the copy() call.
        entries[index] = color.copy();
    }
}
