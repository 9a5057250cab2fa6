package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.pixel.PaletteIndexer;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents RGB palette.
 */
public final class Palette2 implements HuffmanTable
{
    private int[] entries;

    private PaletteIndex lookup;

    private boolean hasAlpha;

    /**
     * Initializes a new instance of the {@link Palette2} class.
     *
     * @param entries Array of palette entries, each item corresponds to the
     *                specific palette index. Each item in the array is
     *                a 32-bit ARGB value.
     */
    public Palette2(int[] entries, boolean allowOptimization)
    {
        setEntries(entries, allowOptimization);
    }

    /**
     * Initializes a new instance of the {@link Palette2} class.
     *
     * @param entries Array of palette entries, each item corresponds to the
     *                specific palette index. Each item in the array is
     *                a 32-bit ARGB value.
     */
    public Palette2(int[] entries)
    {
        this(entries, false);
    }

    private void setEntries(int[] entries, boolean allowOptimization)
    {
        // Any entry whose alpha is not 255 sends the palette to PaletteIndexer instead of the
        // RGB-only tree.
        boolean opaquePalette = true;
        for (int entry : entries)
        {
            if (((entry >> 24) & 0xFF) != 255)
            {
                opaquePalette = false;
                break;
            }
        }
        this.lookup = opaquePalette
                ? new PaletteIndex(entries)
                : new PaletteIndexer(entries);
        this.entries = entries;
        // Stores the allowOptimization flag as given; it is not computed from the entries.
        this.hasAlpha = allowOptimization;
    }

    /**
     * Gets the number of entries in the palette.
     */
    @Override
    public int getSize()
    {
        return entries.length;
    }

    /**
     * Gets a copy of the entries in the palette.
     */
    @Override
    public int[] getValues()
    {
        int[] values = ArrayUtils.createIntArray(entries.length);
        System.arraycopy(this.entries, 0, values, 0, values.length);
        return values;
    }

    /**
     * Gets the flag passed as allowOptimization on construction.
     */
    @Override
    public boolean isOptimized()
    {
        return hasAlpha;
    }

    @Override
    public int getCodeFor(int color)
    {
        return this.lookup.findNearest(color);
    }

    @Override
    public int getLengthOf(int code)
    {
        // Takes a palette index and returns the ARGB entry at that index, not a code length.
        if (code >= entries.length || code < 0)
            throw new ArgumentOutOfRangeException(
                    "index",
                    "The specified index lies out of the entries length.");

        return this.entries[code];
    }
}
