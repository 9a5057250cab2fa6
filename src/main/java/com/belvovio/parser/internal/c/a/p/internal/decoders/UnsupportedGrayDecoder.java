/*
 * Lets 16-bit grayscale data be copied directly into a raster while refusing any conversion
 * through setRGB.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;

@Deprecated
public class UnsupportedGrayDecoder extends SixteenBitDecoderBase {

    protected UnsupportedGrayDecoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected int convertSample(int srcValue) {
        // writeImage calls this for its first pixel, so a conversion fails before any pixel is
        // written.
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
