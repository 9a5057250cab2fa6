/*
 * Holds a palette of ARGB entries and answers index lookups and colour conversions for
 * IColorPalette. Every constructor goes through setEntries. It picks the nearest-colour lookup
 * from the entries' alpha bytes, separately from the alpha flag that hasAlpha reports. copyOf
 * builds a new palette from any IColorPalette's entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette.IColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ManagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TransparentColorLookup;

public final class ColorPalette2 implements IColorPalette {
    private int[] entries;
    private ColorLookup lookup;
    private boolean alpha;

    public ColorPalette2(int[] entries, boolean alpha) {
        this.setEntries(entries, alpha);
    }

    public ColorPalette2(int[] entries) {
        this(entries, false);
    }

    public ColorPalette2(Color[] entryColors) {
        int[] entries = new int[entryColors.length];

        for (int i = 0; i < entryColors.length; ++i) {
            entries[i] = entryColors[i].toArgb();
        }

        this.setEntries(entries, false);
    }

    /**
     * Keeps the given array itself, while the lookup takes its values now. An empty array passes
     * the opacity loop and is then rejected by ColorLookup, while a null array fails inside the
     * loop.
     */
    private void setEntries(int[] entries, boolean alpha) {
        boolean opaque = true;

        for (int entry : entries) {
            // One entry whose alpha byte is not 0xFF, such as 0x80FF0000, is enough to set opaque
            // to false.
            if ((entry >> 24 & 255) != 255) {
                opaque = false;
                break;
            }
        }

        // Fully opaque palettes use the RGB search tree, others the alpha-aware lookup
        this.lookup = opaque ? new ColorLookup(entries) : new TransparentColorLookup(entries);
        this.entries = entries;
        this.alpha = alpha;
    }

    @Override
    public int getCount() {
        return this.entries.length;
    }

    @Override
    public int[] getEntries() {
        // Copies the entries into the array from IntArrays.create rather than returning the field.
        int[] result = IntArrays.create(this.entries.length);
        System.arraycopy(this.entries, 0, result, 0, this.entries.length);
        return result;
    }

    @Override
    public Color[] getEntryColors() {
        Color[] colors = new Color[this.entries.length];

        for (int i = 0; i < this.entries.length; ++i) {
            colors[i] = Color.fromArgb(this.entries[i]);
        }

        return colors;
    }

    @Override
    public boolean hasAlpha() {
        return this.alpha;
    }

    /**
     * Returns null for a null palette. Otherwise it copies getEntries() into an array of
     * getCount() length and takes alpha from the argument.
     */
    public static ColorPalette2 copyOf(IColorPalette palette, boolean alpha) {
        ColorPalette2 result = null;
        if (palette != null) {
            int[] entries = IntArrays.create(palette.getCount());
            ManagedArray.wrap(palette.getEntries()).copyTo(ManagedArray.wrap(entries), 0);
            result = new ColorPalette2(entries, alpha);
        }

        return result;
    }

    public static ColorPalette2 copyOf(IColorPalette palette) {
        // Keeps the source's alpha flag. For a null palette the overload returns null.
        return copyOf(palette, palette != null ? palette.hasAlpha() : false);
    }

    @Override
    public int findNearestIndex(int argb) {
        return this.lookup.findNearest(argb);
    }

    @Override
    public int findNearestIndex(Color c) {
        return this.findNearestIndex(c.toArgb());
    }

    @Override
    public int getEntry(int index) {
        // Valid indices run from 0 to getCount() - 1. Anything else throws.
        if (index < this.entries.length && index >= 0) {
            return this.entries[index];
        }
        throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
    }

    @Override
    public Color getEntryColor(int index) {
        return Color.fromArgb(this.getEntry(index));
    }
}
