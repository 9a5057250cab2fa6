package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.shaded.core.lib.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.shaded.core.lib.internal.lookup.TranslucentColorLookup;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.shaded.core.lib.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// The color palette that has the array of ARGB color values as source of data.
/// </summary>
public final class IntArrayBuffer implements ColorPalette2 {
    // ------------------------------- Private Fields --------------------------------------------------------
    private int[] entries;
    private ByteOrderBits lookup;
    private boolean flag;

    // --------------------------------- Constructors ---------------------------------------------------------

    public IntArrayBuffer(int[] entries) {

        // A palette built this way reports false from isFlag.
        this(entries, false);
    }

    public IntArrayBuffer(int[] entries, boolean flag) {
        init(entries, flag);
    }

    public IntArrayBuffer(ArgbColor[] colors) {

        // Colors are converted to packed ARGB once, so lookups and get work on ints only.
        int[] entries = new int[colors.length];
        for (int x = 0; x < colors.length; x++) {
            entries[x] = colors[x].toArgb();
        }
        init(entries, false);
    }

    /**
     * An empty array passes the opacity scan, but the ByteOrderBits constructor rejects it, so an
     * empty palette fails to construct.
     */
    private void init(int[] entries, boolean flag) {
        boolean opaque = true;
        for (int entry : entries) {
            // Bits 24–31 hold alpha. A single entry below 0xFF marks the palette as translucent,
            // and the scan stops early.
            if (((entry >> 0x18) & 0xFF) != 0xFF) {
                opaque = false;
                break;
            }
        }

        // Fully opaque palettes use the plain lookup; otherwise the translucent one.
        lookup = opaque ? new ByteOrderBits(entries) : new TranslucentColorLookup(entries);
        // The array is kept by reference, not copied. Changes a caller makes to it afterwards are
        // not seen by the lookup built above.
        this.entries = entries;
        this.flag = flag;
    }
    // ------------------ Public Properties and Methods --------------------

    // Gets the number of entries
    @Override
    public int getLength() {
        return entries.length;
    }

    // Gets the color palette as an array of ARGB color values.
    @Override
    public int[] toArgbArray() {
        // A copy is returned so callers cannot alter the stored entries.
        int[] entries = ArrayUtils.newIntArray(this.entries.length);
        System.arraycopy(this.entries, 0, entries, 0, this.entries.length);
        return entries;
    }

    // Gets the color palette as an array of colors.
    @Override
    public ArgbColor[] toColorArray() {
        ArgbColor[] entries = new ArgbColor[this.entries.length];
        for (int x = 0; x < this.entries.length; x++) {
            entries[x] = ArgbColor.fromArgb(this.entries[x]);
        }
        return entries;
    }

    // Gets the flag this palette was created with.
    @Override
    public boolean isFlag() {
        return flag;
    }

    /**
     * A null palette gives null rather than an exception. The entries are copied into a new array,
     * so the result does not share storage with the source.
     */
    public static IntArrayBuffer copyOf(ColorPalette2 palette, boolean flag) {
        IntArrayBuffer result = null;

        if (palette != null) {
            final int[] entries = ArrayUtils.newIntArray(palette.getLength());
            Buffers.wrap(palette.toArgbArray()).copyTo(Buffers.wrap(entries), 0);

            result = new IntArrayBuffer(entries, flag);
        }
        return result;
    }

    public static IntArrayBuffer copyOf(ColorPalette2 palette) {
        // With a null palette the flag defaults to false, and the overload above returns null.
        return copyOf(palette, palette != null ? palette.isFlag() : false);
    }

    // Gets the index of an ARGB color value in the color palette, which is nearest to the source value.
    @Override
    public int indexOf(int argb) {
        return lookup.findNearest(argb);
    }

    // Gets the index of an ARGB color value in the color palette, which is nearest to the source value.
    @Override
    public int indexOf(ArgbColor argb) {
        return indexOf(argb.toArgb());
    }

    // Gets the ARGB color value from the color palette by its index in the palette.
    @Override
    public int get(int index) {
        // Valid indexes run from 0 to getLength() - 1. Anything else throws instead of wrapping or
        // clamping.
        if (index < entries.length && index >= 0) {
            return entries[index];
        }
        throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
    }

    // Gets the color from the color palette by its index in the palette.
    @Override
    public ArgbColor getColor(int index) {
        return ArgbColor.fromArgb(get(index));
    }
}
