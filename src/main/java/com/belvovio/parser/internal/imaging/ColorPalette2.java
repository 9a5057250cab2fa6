/*
 * Palette of ARGB colour entries that keeps the caller's array as its storage. Nearest-colour
 * searches are done by a PaletteMatcher that is built on the first getIndex or indexOf call and
 * then reused. Single entries are read with an index check. copyOf gives a palette with its own
 * new array.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public final class ColorPalette2 implements PathData {
    private final int[] entries;
    /**
     * Null until ensureLookup creates it from entries; the same matcher then serves every later
     * search.
     */
    private PaletteMatcher lookup;

    /**
     * Set at construction and returned by isEmpty, which is how copyOf(PathData) carries it over.
     */
    private final boolean hasAlpha;

    public ColorPalette2(int[] argb32Entries, boolean hasAlpha) {
        if (argb32Entries == null) {
            throw new ArgumentNullException2("argb32Entries");
        }

        // Stored without copying, so later changes the caller makes to the array show up in this
        // palette.
        this.entries = argb32Entries;
        this.lookup = null;

        this.hasAlpha = hasAlpha;
    }


    public ColorPalette2(int[] argb32Entries) {
        this (argb32Entries, false);
    }

    public ColorPalette2(DrawingColor[] drawingColors, boolean hasAlpha) {
        this (FilterParams.fromColors(drawingColors), hasAlpha);
    }

    public ColorPalette2(DrawingColor[] drawingColors) {
        this (drawingColors, false);
    }

    public final int getCount() {
        return entries.length;
    }

    /**
     * Returns a copy, so callers cannot change entries through it.
     */
    public final int[] getValues() {
        int[] o = new int[entries.length];
        System.arraycopy(entries, 0, o, 0, entries.length);
        return o;
    }

    public final DrawingColor[] getGlyphs() {
        // The array comes back already filled with elements, and each element receives a copy of
        // the colour built from the matching entry.
        DrawingColor[] o = (DrawingColor[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.getType(DrawingColor.class), entries.length));
        for (int i = 0; i < o.length; i++) {
            DrawingColor.fromArgb(entries[i]).copyTo(o[i]);
        }

        return o;
    }

    public final boolean isEmpty() {
        return hasAlpha;
    }

    public final int getIndex(int value) {
        ensureLookup();
        return lookup.nearestEntry(value);
    }

    public final int indexOf(DrawingColor value) {
        ensureLookup();
        return lookup.nearestEntry(value.toArgb());
    }

    /**
     * Valid indexes run from 0 to count minus 1; with 4 entries, index 4 or -1 throws.
     */
    public final int getCodeAt(int index) {
        if (index >= entries.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index", "The specified index lies out of the entries length.");
        }

        return entries[index];
    }

    public final DrawingColor getGlyphAt(int index) {
        return DrawingColor.fromArgb(getCodeAt(index));
    }

    /**
     * A null palette gives null. The values are copied into a new array, so the result shares no
     * storage with that array.
     */
    public static ColorPalette2 copyOf(PathData palette, boolean hasAlpha) {
        ColorPalette2 o = null;
        if (palette != null) {
            int[] entries = new int[palette.getCount()];
            ArrayUtils.wrap(palette.getValues()).copyTo(ArrayUtils.wrap(entries), 0);
            o = new ColorPalette2(entries, hasAlpha);
        }

        return o;
    }

    public static ColorPalette2 copyOf(PathData palette) {
        // The flag falls back to false for a null palette, but the result is still null then.
        return copyOf(palette, palette != null ? palette.isEmpty() : false);
    }

    /**
     * The matcher is built only once, on first use.
     */
    private void ensureLookup() {
        if (lookup != null) {
            return;
        }
        
        lookup = new PaletteMatcher(entries);
    }

}
