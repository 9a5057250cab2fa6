/*
 * Resolves palette indices to packed ARGB for the base class's setRGB render. When the metadata
 * has a transparency block, alpha comes from its per-entry palette alphas.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.palette.IndexedPalette;

import java.awt.image.BufferedImage;

public class IndexedPaletteConverter extends RasterConverter {

    private boolean hasAlpha;

    private int[] alphaValues;

    public IndexedPaletteConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        hasAlpha = source.getMetadata().getTransparency() != null;
        if (hasAlpha) {
            alphaValues = source.getMetadata().getTransparency().getPaletteAlphas();
        }
    }

    @Override
    protected void decodeRow(DecodedRow row, int[] pixels) {
        // Packed rows are unpacked first so that each pixel has its own sample. 8-bit rows are
        // read from byteSamples with an unsigned mask, and other rows from samples.
        if (!row.unpacked) {
            row = row.unpack();
        }
        boolean is8Bit = row.sampleType == DecodedRow.SampleType.BYTE;
        IndexedPalette palette = source.getMetadata().getPalette();
        int[] colors = new int[3];

        for (int i = 0; i < pixels.length; i++) {
            int index = is8Bit ? ((row.byteSamples[i]) & 0xff) : row.samples[i];

            // An index at or past the palette size yields black instead of a lookup.
            if (index >= palette.getSize()) {
                colors[2] = 0;
                colors[1] = 0;
                colors[0] = 0;
            } else {
                palette.getColor(index, colors);
            }

            pixels[i] = colors[0] << 16 | colors[1] << 8 | colors[2];

            if (hasAlpha) {
                // Entries beyond the alpha list stay opaque: with two alpha values, index 5 gets
                // alpha 255, which ORs in 0xff000000.
                int alpha = index < alphaValues.length ? alphaValues[index] : 255;
                pixels[i] |= (alpha << 24);
            } else {
                pixels[i] |= 0xff000000;
            }
        }
    }
}
