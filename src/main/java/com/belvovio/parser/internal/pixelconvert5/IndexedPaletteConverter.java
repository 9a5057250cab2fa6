/*
 * Maps palette indices to ARGB ints, which the base class's convertRows writes with setRGB. Each
 * index is looked up in the metadata palette for its RGB value. When transparency is present, the
 * index is also looked up in the per-index alpha array. An index past the palette gives black, and
 * an index past the alpha array gives alpha 255.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.png5.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;

public class IndexedPaletteConverter extends PixelRowConverter {

    private boolean hasAlpha;

    private int[] alphaValues;

    public IndexedPaletteConverter(RasterSource source, BufferedImage image) {
        super(source, image);

        hasAlpha = source.getMetadata().getTransparency() != null;

        if (hasAlpha)
            alphaValues = source.getMetadata().getTransparency().getPaletteAlpha();
    }


    @Override
    protected void convertRow(ScanLine scanLine, int[] rgbData) {

        // Packed rows are unpacked first so that each array slot holds one index.
        if (!scanLine.unpacked)
            scanLine = scanLine.unpack();

        boolean isByteLine = scanLine.sampleType == ScanLine.SampleType.BYTE;

        ColorPalette2 palette = this.source.getMetadata().getPalette();

        int[] tempArray = new int[3];
        for (int x = 0; x < rgbData.length; x++) {

            // Byte samples are masked with 0xFF so that index 200 is not read as -56.
            int value = isByteLine ? scanLine.byteSamples[x] & 0xFF : scanLine.samples[x];

            // An index at or past the entry count, such as 20 in a 16-entry palette, yields black
            // without a lookup.
            if (value >= palette.getEntryCount())
                tempArray[2] = tempArray[1] = tempArray[0] = 0;
            else
                palette.getEntryRgb(value, tempArray);
            rgbData[x] = (tempArray[0] << 16) | (tempArray[1] << 8) | tempArray[2];

            if (hasAlpha) {

                // With an alpha array of length 4, index 2 takes alphaValues[2], while index 9 is
                // opaque.
                int alpha = (value < alphaValues.length) ? alphaValues[value] : 255;
                rgbData[x] |= (alpha << 24);
            } else {
                rgbData[x] |= -16777216;
            }

        }
    }
}
