/*
 * Maps the palette indices of each row to ARGB ints. The row is unpacked if needed, each index is
 * looked up in the palette, and alpha comes from the transparency table when one exists; otherwise
 * the pixel is opaque.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.pngio.PngReader2;
import com.belvovio.parser.internal.c.a.p.internal.pngio.ScanLine;
import com.belvovio.parser.internal.c.a.p.internal.pngchunks.Palette;

import java.awt.image.BufferedImage;

/**
 * Converts palette scanlines
 */
class PaletteConverter extends ScanlineRenderer {
    private boolean hasAlphaTable;
    private int[] alphaTable;

    PaletteConverter(PngReader2 decoder, BufferedImage img) {
        super(decoder, img);
        hasAlphaTable = decoder.getMetadata().getTransparency() != null;
        if (hasAlphaTable) {
            alphaTable = decoder.getMetadata().getTransparency().getPaletteAlpha();
        }
    }

    @Override
    protected void decodeRow(ScanLine line, int[] output) {
        // Works on an unpacked copy so the loop can read one sample per pixel.
        if (!line.unpacked) {
            line = line.unpackToNewLine();
        }

        boolean transparencyIsByteWide = line.sampleType == ScanLine.SampleType.BYTE;
        Palette palette = decoder.getMetadata().getPalette();
        final int[] rgb = new int[3];

        for (int x = 0; x < output.length; x++) {
            // Byte samples are masked with 0xff so that indices 128 to 255 are not read as
            // negative numbers.
            int i = transparencyIsByteWide ? line.byteSamples[x] & 0xff : line.samples[x];

            // An index past the palette, such as 6 in a 4-entry palette, becomes black instead of
            // being passed to getEntry.
            if (i >= palette.getEntryCount()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                palette.getEntry(i, rgb);
            }

            output[x] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];

            if (hasAlphaTable) {
                // if i is outside the alpha table, treat it as alpha=255
                int t = i < alphaTable.length ? alphaTable[i] : 255;

                // Alpha goes into the top byte, because the RGB part already fills the low 24
                // bits.
                output[x] |= (t << 24);
            } else {
                output[x] |= (0xff << 24);
            }
        }
    }
}
