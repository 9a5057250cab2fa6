/*
 * Abstract TiffColorConverter base that passes its options, rows per strip and bits per pixel
 * straight to the superclass. It requires two decodeScanline overloads, one filling an int buffer
 * and one filling a byte buffer under given ConversionSettings, each for a rectangle through a
 * StatefulWriter.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public abstract class ScanlineImage extends TiffColorConverter {

    protected ScanlineImage(TiffOptions2 options, int rowsPerStrip, int bpp) {
        super(options, rowsPerStrip, bpp);
    }

    public abstract void decodeScanline(
            final int[] buffer,
            final Rectangle2 rectangle,
            final StatefulWriter processPixel);

    public abstract void decodeScanline(
            byte[] buffer,
            final Rectangle2 rectangle,
            final StatefulWriter processPixel,
            ConversionSettings conversionSettings);
}
