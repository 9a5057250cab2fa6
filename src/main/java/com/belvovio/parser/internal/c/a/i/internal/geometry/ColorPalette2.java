/*
 * Wraps an array of ARGB ints as a palette. Construction checks each entry's alpha byte and builds
 * either a PaletteLookup or an AlphaPaletteLookup over the same array. nearestIndex then delegates
 * to that lookup. The accessors read the stored array, while toArray and toColors fill new result
 * arrays. The static copyOf builds a new palette from another palette's colors, with a chosen or
 * inherited flag.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.ported.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.support.AlphaPaletteLookup;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.support.IntArrays;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.util.ArrayUtils;

/**
 * Color palette backed by an array of ARGB entries.
 */
public final class ColorPalette2 implements com.belvovio.parser.internal.shaded.ported.imaging.internal.palette.IColorPalette {

    private int[] entries;
    private PaletteLookup lookup;
    private boolean flag;

    public ColorPalette2(int[] entries, boolean flag) {
        setEntries(entries, flag);
    }

    public ColorPalette2(int[] entries) {
        this(entries, false);
    }

    /**
     * Each Color2 is converted with toArgb, so a null element throws before any lookup is built.
     */
    public ColorPalette2(Color2[] entries) {
        int[] colors = new int[entries.length];
        for (int i = 0; i < entries.length; i++)
            colors[i] = entries[i].toArgb();

        setEntries(colors, false);
    }

    /**
     * All constructors use this method. The entries must be non-empty, because the lookup
     * constructor rejects an empty array, and a null array fails in the alpha scan below.
     */
    private void setEntries(int[] entries, boolean flag) {
        boolean isOpaque = true;
        for (int color : entries) {
            // Alpha is the top byte. For example, 0x80FF0000 gives 0x80, so one such entry
            // switches the whole palette to the alpha-aware lookup.
            if (((color >> 24) & 0xFF) != 0xFF) {
                isOpaque = false;
                break;
            }
        }

        // Palettes whose entries are all fully opaque use the plain lookup.
        lookup = isOpaque ? new PaletteLookup(entries) : new AlphaPaletteLookup(entries);
        // The array is kept as given rather than copied, and it is the same array the lookup was
        // just built from.
        this.entries = entries;
        this.flag = flag;
    }

    @Override
    public final int size() {
        return this.entries.length;
    }

    @Override
    public final int[] toArray() {
        int[] result = IntArrays.create(this.entries.length);
        System.arraycopy(this.entries, 0, result, 0, this.entries.length);
        return result;
    }

    @Override
    public final Color2[] toColors() {
        Color2[] result = new Color2[this.entries.length];
        for (int i = 0; i < this.entries.length; i++)
            result[i] = Color2.fromArgb(this.entries[i]);

        return result;
    }

    @Override
    public final boolean getFlag() {
        return this.flag;
    }

    /**
     * Returns null for a null original. Otherwise it copies the original's toArray result into a
     * second array before building, so the new palette does not hold the array that the original
     * returned.
     */
    public static ColorPalette2 copyOf(com.belvovio.parser.internal.shaded.ported.imaging.internal.palette.IColorPalette original, boolean flag) {
        ColorPalette2 result = null;
        if (original != null) {
            int[] colors = IntArrays.create(original.size());
            ArrayUtils.wrap(original.toArray()).copyTo(ArrayUtils.wrap(colors), 0);
            result = new ColorPalette2(colors, flag);
        }

        return result;
    }

    public static ColorPalette2 copyOf(com.belvovio.parser.internal.shaded.ported.imaging.internal.palette.IColorPalette original) {
        // Keeps the original's flag and falls back to false only when there is no original, in
        // which case the result is null anyway.
        return copyOf(original, original != null ? original.getFlag() : false);
    }

    @Override
    public final int nearestIndex(int color) {
        return this.lookup.nearestIndex(color);
    }

    @Override
    public final int nearestIndex(Color2 color) {
        // Converts to ARGB so both overloads share one lookup path.
        return nearestIndex(color.toArgb());
    }

    @Override
    public final int getEntry(int index) {
        // Valid indices run from 0 to size() - 1. For example, with 4 entries both 4 and -1 throw.
        if (index >= this.entries.length || index < 0)
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");

        return this.entries[index];
    }

    @Override
    public final Color2 getColor(int index) {
        return Color2.fromArgb(getEntry(index));
    }
}
