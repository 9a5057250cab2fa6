/*
 * Turns gray sample values into opaque ARGB gray pixels for the base class's setRGB loop. Each
 * sample goes through a lookup table that PaletteDecoder builds from the bit depth. When the
 * metadata has transparency, a sample equal to its gray value becomes fully transparent black.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.grayscale.PaletteDecoder;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;

public class PaletteGrayConverter extends PixelRowConverter {

    private byte[] palette;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;

    public PaletteGrayConverter(RasterSource source, BufferedImage image) {
        super(source, image);

        palette = PaletteDecoder.decode(source.info.bitDepth);

        hasTransparency = source.getMetadata().getTransparency() != null;
        if (hasTransparency)
            transparentIndex = source.getMetadata().getTransparency().getGray();
    }

    @Override
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {

            int value = scanLine.samples[x];
            // Every sample must be a valid index into the table; the looked-up byte is masked so
            // values above 127 stay positive.
            int gray = palette[value] & 0xFF;

            // The match compares the raw sample, not the looked-up gray.
            if (hasTransparency && value == transparentIndex) {
                rgbData[x] = 0x00000000;
            } else {
                rgbData[x] = 0xFF000000; // alpha = 255
                rgbData[x] |= (gray << 16);
                rgbData[x] |= (gray << 8);
                rgbData[x] |= gray;
            }
        }
    }
}
