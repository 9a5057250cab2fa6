/*
 * Wraps an array of packed ARGB palette entries as an IndexMap. getIndexOf reads an entry directly
 * by its position. getValueAt hands its argument to a lookup object that is built on first use
 * from the current entries and kept until setData replaces the array.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.IntArrays;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.gf.PaletteMapper;

public final class ArgbPixelData implements IndexMap {
    private int[] pixels;
    private PaletteIndex accessor;
    private boolean ownsData;

    public ArgbPixelData(int[] pixels, boolean setData) {
        setData(pixels, setData);
    }

    public ArgbPixelData(int[] pixels) {
        this(pixels, false);
    }

    /**
     * Clears the lookup object so that the next getValueAt rebuilds it from the new array instead
     * of searching the old one.
     */
    private void setData(int[] value, boolean owns) {
        accessor = null;
        pixels = value;
        ownsData = owns;
    }

    public int getLength() {
        return pixels.length;
    }

    public int[] getValues() {
        // Copies every entry into the array from IntArrays.create instead of returning the field
        // itself.
        int[] values = IntArrays.create(pixels.length);
        System.arraycopy(pixels, 0, values, 0, pixels.length);
        return values;
    }

    public int getValueAt(int index) {
        initAccessor();
        return accessor.findNearest(index);
    }

    public int getIndexOf(int value) {
        // Valid positions run from 0 to length minus one; a negative or too-large argument throws
        // here instead of surfacing as an array index error.
        if (value >= pixels.length || value < 0) {
            throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
        }

        return pixels[value];
    }

    // Fully opaque entries use the plain index, otherwise the mapper.
    private void initAccessor() {
        if (accessor != null) {
            return;
        }

        boolean isOpaque = true;
        for (int element : pixels) {
            // Shifting by 24 and masking yields the alpha byte as 0 to 255 even when the packed
            // value is negative; the first alpha below 255 ends the scan.
            if (((element >> 24) & 0xFF) != 255) {
                isOpaque = false;
                break;
            }
        }

        accessor = isOpaque ? new PaletteIndex(pixels) : new PaletteMapper(pixels);
    }
}
