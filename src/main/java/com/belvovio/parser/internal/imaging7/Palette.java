/*
 * Represents a color palette as a mode and an array of Color2 entries. Both constructors are
 * private, so instances come only from the static factories. createGrayscale builds gray ramps,
 * createEmpty returns a palette marked invalid, and create wraps a caller's array as given.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * Represents color palette, which is used for image indexed color data.
 */
public final class Palette {
    /**
     * Set to false only by createEmpty; palettes from the other two factories keep true.
     */
    private boolean valid = true;

    /**
     * Gets the color palette entries.
     *
     * @return Color2 array.
     */
    private Color2[] entries = new Color2[0];

    /**
     * Returns the array itself, so a caller's change alters the palette; it starts as an empty
     * array, not null.
     */
    public Color2[] getEntries() {
        return this.entries;
    }

    /**
     * createGrayscale sets 0 and create stores the caller's value; createEmpty leaves the default
     * 0.
     */
    private int mode;

    /**
     * Gets the color palette mode.
     *
     * @return int32.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * final fixes only the array references; any caller can still assign elements of either table.
     */
    public static final int[] DEFAULT_16 = new int[]{
            0xff000000, 0xff800000, 0xff008000, 0xff808000,
            0xff000080, 0xff800080, 0xff008080, 0xff808080,
            0xffc0c0c0, 0xffff0000, 0xff00ff00, 0xffffff00,
            0xff0000ff, 0xffff00ff, 0xff00ffff, 0xffffffff
    };

    public static final int[] DEFAULT_256 = new int[]{
            0xff000000, 0xff800000, 0xff008000, 0xff808000,
            0xff000080, 0xff800080, 0xff008080, 0xff808080,
            0xffc0c0c0, 0xffff0000, 0xff00ff00, 0xffffff00,
            0xff0000ff, 0xffff00ff, 0xff00ffff, 0xffffffff,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0xff000000, 0xff000033, 0xff000066, 0xff000099,
            0xff0000cc, 0xff0000ff, 0xff003300, 0xff003333,
            0xff003366, 0xff003399, 0xff0033cc, 0xff0033ff,
            0xff006600, 0xff006633, 0xff006666, 0xff006699,
            0xff0066cc, 0xff0066ff, 0xff009900, 0xff009933,
            0xff009966, 0xff009999, 0xff0099cc, 0xff0099ff,
            0xff00cc00, 0xff00cc33, 0xff00cc66, 0xff00cc99,
            0xff00cccc, 0xff00ccff, 0xff00ff00, 0xff00ff33,
            0xff00ff66, 0xff00ff99, 0xff00ffcc, 0xff00ffff,
            0xff330000, 0xff330033, 0xff330066, 0xff330099,
            0xff3300cc, 0xff3300ff, 0xff333300, 0xff333333,
            0xff333366, 0xff333399, 0xff3333cc, 0xff3333ff,
            0xff336600, 0xff336633, 0xff336666, 0xff336699,
            0xff3366cc, 0xff3366ff, 0xff339900, 0xff339933,
            0xff339966, 0xff339999, 0xff3399cc, 0xff3399ff,
            0xff33cc00, 0xff33cc33, 0xff33cc66, 0xff33cc99,
            0xff33cccc, 0xff33ccff, 0xff33ff00, 0xff33ff33,
            0xff33ff66, 0xff33ff99, 0xff33ffcc, 0xff33ffff,
            0xff660000, 0xff660033, 0xff660066, 0xff660099,
            0xff6600cc, 0xff6600ff, 0xff663300, 0xff663333,
            0xff663366, 0xff663399, 0xff6633cc, 0xff6633ff,
            0xff666600, 0xff666633, 0xff666666, 0xff666699,
            0xff6666cc, 0xff6666ff, 0xff669900, 0xff669933,
            0xff669966, 0xff669999, 0xff6699cc, 0xff6699ff,
            0xff66cc00, 0xff66cc33, 0xff66cc66, 0xff66cc99,
            0xff66cccc, 0xff66ccff, 0xff66ff00, 0xff66ff33,
            0xff66ff66, 0xff66ff99, 0xff66ffcc, 0xff66ffff,
            0xff990000, 0xff990033, 0xff990066, 0xff990099,
            0xff9900cc, 0xff9900ff, 0xff993300, 0xff993333,
            0xff993366, 0xff993399, 0xff9933cc, 0xff9933ff,
            0xff996600, 0xff996633, 0xff996666, 0xff996699,
            0xff9966cc, 0xff9966ff, 0xff999900, 0xff999933,
            0xff999966, 0xff999999, 0xff9999cc, 0xff9999ff,
            0xff99cc00, 0xff99cc33, 0xff99cc66, 0xff99cc99,
            0xff99cccc, 0xff99ccff, 0xff99ff00, 0xff99ff33,
            0xff99ff66, 0xff99ff99, 0xff99ffcc, 0xff99ffff,
            0xffcc0000, 0xffcc0033, 0xffcc0066, 0xffcc0099,
            0xffcc00cc, 0xffcc00ff, 0xffcc3300, 0xffcc3333,
            0xffcc3366, 0xffcc3399, 0xffcc33cc, 0xffcc33ff,
            0xffcc6600, 0xffcc6633, 0xffcc6666, 0xffcc6699,
            0xffcc66cc, 0xffcc66ff, 0xffcc9900, 0xffcc9933,
            0xffcc9966, 0xffcc9999, 0xffcc99cc, 0xffcc99ff,
            0xffcccc00, 0xffcccc33, 0xffcccc66, 0xffcccc99,
            0xffcccccc, 0xffccccff, 0xffccff00, 0xffccff33,
            0xffccff66, 0xffccff99, 0xffccffcc, 0xffccffff,
            0xffff0000, 0xffff0033, 0xffff0066, 0xffff0099,
            0xffff00cc, 0xffff00ff, 0xffff3300, 0xffff3333,
            0xffff3366, 0xffff3399, 0xffff33cc, 0xffff33ff,
            0xffff6600, 0xffff6633, 0xffff6666, 0xffff6699,
            0xffff66cc, 0xffff66ff, 0xffff9900, 0xffff9933,
            0xffff9966, 0xffff9999, 0xffff99cc, 0xffff99ff,
            0xffffcc00, 0xffffcc33, 0xffffcc66, 0xffffcc99,
            0xffffcccc, 0xffffccff, 0xffffff00, 0xffffff33,
            0xffffff66, 0xffffff99, 0xffffffcc, 0xffffffff
    };

    /**
     * Creates a gray scale color palette with the given number of entries.
     *
     * @param entriesCount Entries count.
     * @return Palette object.
     */
    public static Palette createGrayscale(int entriesCount) {
        Palette res = new Palette();
        int shade;
        // Counts outside 0 to 256 return null. A count of 0 gives a valid palette with no entries.
        if (entriesCount >= 0 && entriesCount <= 256) {
            res.entries = new Color2[entriesCount];
            if (res.entries == null) {
                return null;
            }
            res.mode = 0;
            if (entriesCount == 256) {
                // Here the shade equals the index, the same result the general formula gives with
                // a divisor of 255: i*255/255 = i.
                for (int j = 0; j < 256; j++) {
                    res.entries[j] = Color2.fromArgb(255, j, j, j);
                }
            } else {
                for (int i = 0; i < entriesCount; i++) {
                    // Spreads shades evenly from 0 to 255 by integer division. For 4 entries: 0,
                    // 85, 170, 255. A count of 1 gives shade 0.
                    shade = i * 255 / (entriesCount > 1 ? entriesCount - 1 : 1);
                    res.entries[i] = Color2.fromArgb(255, shade, shade, shade);
                }
            }
            return res;
        }
        return null;
    }

    private Palette() {
    }

    private Palette(int paletteMode, Color2[] paletteEntries) {
        this.mode = paletteMode;
        this.entries = paletteEntries;
    }

    /**
     * Keeps the empty entry array and mode 0 but marks the palette invalid, whereas
     * createGrayscale(0) also has no entries yet stays valid.
     */
    public static Palette createEmpty() {
        Palette res = new Palette();
        res.valid = false;
        return res;
    }

    /**
     * Stores the given array without copying, so later changes by the caller show in the palette.
     * A null array is accepted, and getEntries then returns null.
     */
    public static Palette create(int paletteMode, Color2[] paletteEntries) {
        return new Palette(paletteMode, paletteEntries);
    }
}
