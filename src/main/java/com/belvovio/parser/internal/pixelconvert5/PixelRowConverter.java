/*
 * Base for the per-format converters that fill a BufferedImage from a RasterSource row by row. The
 * default convertRows reuses one int buffer the width of the image. For each int row, convertRow
 * fills that buffer with packed ARGB values, and setRGB writes it into the image. Subclasses that
 * override convertRows call writeRow instead, which throws NotImplementedException here.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;

abstract public class PixelRowConverter {

    protected RasterSource source;
    protected BufferedImage image;

    protected PixelRowConverter(RasterSource source, BufferedImage image) {

        this.source = source;
        this.image = image;
    }

    public void convertRows() {

        int width = source.info.width;
        int height = source.info.height;

        // One buffer is reused for every row, so convertRow must overwrite every slot.
        int[] rgbData = new int[source.info.width];
        for (int y = 0; y < height; y++) {
            convertRow(source.readRowInt(y), rgbData);
            // The scansize of 1 has no effect, because only one row is written per call.
            this.image.setRGB(0, y, width, 1, rgbData, 0, 1);
        }
    }

    protected void writeRow(ScanLine scanLine, BufferedImage image) {

        throw new NotImplementedException();
    }

    protected abstract void convertRow(ScanLine scanLine, int[] rgbData);
}
