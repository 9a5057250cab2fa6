/*
 * Replaces each int pixel with one byte: the code that a CachedLookup built from the given
 * HuffmanTable returns for that pixel.
 */
package com.belvovio.parser.internal.c.a.e.internal.rowencode;

import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedLookup;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public class PalettePixelWriter extends BasePixelWriter {
    private final HuffmanTable palette;
    /**
     * Built once in the constructor from the palette and reused for every block.
     */
    private final CachedLookup paletteLookup;

    public PalettePixelWriter(ByteBlockDecoder sink, HuffmanTable palette) {
        super(sink);
        this.palette = palette;
        this.paletteLookup = new CachedLookup(palette);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // The byte cast keeps only the low 8 bits, so only codes from 0 to 255 come through
            // unchanged.
            bytes[i] = (byte) this.paletteLookup.getCodeFor(pixels[i]);
        }
        return bytes;
    }
}
