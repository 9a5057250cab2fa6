/*
 * Fills each int row with the value ScanLinePixels.getArgb16 gives for each pixel, unchanged. It
 * relies on the base class's convertRows to read the rows and write them with setRGB.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;
import com.belvovio.parser.internal.c.a.s.internal.pngio.ScanLinePixels;

import java.awt.image.BufferedImage;

public class RgbRowConverter extends PixelRowConverter {

    public RgbRowConverter(RasterSource source, BufferedImage image) {
        super(source, image);
    }

    @Override
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {
            rgbData[x] = ScanLinePixels.getArgb16(scanLine, x);
        }
    }

}
