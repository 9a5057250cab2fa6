/*
 * Writes one scan that covers several components. It builds one encoder from the palette, creates
 * one block reader per component, and then dispatches to sequential or progressive output.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class MultiComponentScan extends JpegMarker {
    private final byte[][] data;
    private final int[] offsets;
    private final PaletteData palette;

    public MultiComponentScan(final byte[][] data, final int[] offsets, final PaletteData palette) {
        this.data = data;
        this.offsets = offsets;
        this.palette = palette;
    }

    @Override
    public void write(final DeflateStream s) {
        final PredictionBase d = createDecoder(s, palette, palette.getPalette());
        // One reader is created per unit of palette capacity, so data, offsets and getRedIndices
        // must each have at least that many entries, indexed in parallel.
        final ByteSink[] sources = new ByteSink[palette.getCapacity()];
        for (int i = 0; i < palette.getCapacity(); i++) {
            sources[i] = createBlockReader(i, data[i], offsets[i], palette,
                    palette.getRedIndices()[i]);
        }
        // An offset of 1 selects sequential output and 2 selects progressive output; any other
        // value throws ArgumentOutOfRangeException.
        switch (palette.getOffset()) {
            case 1:
                d.writeSequential(sources);
                break;
            case 2:
                d.writeProgressive(sources);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
