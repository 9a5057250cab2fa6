/*
 * Holds a palette as an array of ARGB ints and answers nearest-colour queries against it. The
 * constructors reach setEntries, which stores the array and clears the cached lookup. getValues
 * and getEntries hand out fresh arrays. getIndex and indexOfColor go through ensureLookup, which
 * builds the matcher once on first use and reuses it afterwards; the kind of matcher depends on
 * whether every entry is fully opaque.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.palette.PaletteMapper;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public final class ColorPalette2 implements IndexedPalette {
    private boolean transparent;

    private PaletteLookup lookup;

    private int[] entries;

    public ColorPalette2(int[] entries, boolean isTransparent) {
        setEntries(entries, isTransparent);
    }

    public ColorPalette2(int[] entries) {
        this(entries, false);
    }

    public ColorPalette2(DrawingColor[] drawingColors) {
        int[] entries = new int[drawingColors.length];
        for (int i = 0; i < drawingColors.length; i++) {
            entries[i] = drawingColors[i].toArgb();
        }
        setEntries(entries, false);
    }

    /**
     * The array reference is kept as given, not copied, and the lookup built from it is cached, so
     * the caller must not change the array after the first getIndex call.
     */
    private void setEntries(int[] entries, boolean isTransparent) {
        lookup = null;
        this.entries = entries;
        transparent = isTransparent;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public int[] getValues() {
        int[] array = IntArrays.allocate(entries.length);
        System.arraycopy(entries, 0, array, 0, entries.length);
        return array;
    }

    @Override
    public DrawingColor[] getEntries() {
        DrawingColor[] result = new DrawingColor[entries.length];
        for (int i = 0; i < entries.length; i++) {
            result[i] = DrawingColor.fromArgb(entries[i]);
        }
        return result;
    }

    @Override
    public boolean isIndexed() {
        // Reports the flag passed to the constructor as isTransparent.
        return transparent;
    }

    /**
     * Returns null for a null palette; otherwise copies the source's values into a new array of
     * getCount length and passes the flag through as the transparency argument.
     */
    public static ColorPalette2 fromPalette(IndexedPalette palette, boolean isIndexed)  {
        ColorPalette2 imagingPalette = null;
        if (palette != null) {
            int[] values = IntArrays.allocate(palette.getCount());
            ArrayUtils.wrap(palette.getValues()).copyTo(ArrayUtils.wrap(values), 0);

            imagingPalette = new ColorPalette2(values, isIndexed);
        }
        return imagingPalette;
    }

    public static ColorPalette2 fromPalette(IndexedPalette palette) {
        // The flag comes from the source palette's isIndexed and is false when the source is null,
        // in which case the result is null.
        return fromPalette(palette, palette != null ? palette.isIndexed() : false);
    }

    @Override
    public int getIndex(int argb) {
        ensureLookup();
        return lookup.nearestIndex(argb);
    }

    @Override
    public int indexOfColor(DrawingColor color) {
        return getIndex(color.toArgb());
    }

    /**
     * Returns the ARGB value stored at the position, not a searched index; valid positions run
     * from 0 to getCount() - 1.
     */
    public int getEntryIndex(int index) {
        if (index >= entries.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }
        return entries[index];
    }

    public DrawingColor getColor(int index) {
        return DrawingColor.fromArgb(getEntryIndex(index));
    }

    private void ensureLookup() {
        if (lookup != null) {
            return;
        }
        // Alpha is read from bits 24 to 31; one entry such as 0x80FF0000, with alpha 0x80, selects
        // PaletteMapper, while an empty or fully opaque palette keeps PaletteLookup.
        boolean opaque = true;
        for (int color : entries) {
            if (((color >> 24) & 0xff) != 0xff) {
                opaque = false;
                break;
            }
        }
        lookup = opaque
                ? new PaletteLookup(entries)
                : new PaletteMapper(entries);
    }
}
