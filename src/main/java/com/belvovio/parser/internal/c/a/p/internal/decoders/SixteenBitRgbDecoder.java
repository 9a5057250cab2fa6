/*
 * Supplies the 16-bit sample conversion for SixteenBitDecoderBase by means of RGB scaling.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.scaling.SampleScaler;

@Deprecated
public class SixteenBitRgbDecoder extends SixteenBitDecoderBase {

    public SixteenBitRgbDecoder(Bitmap3 image, PixelFormat targetFormat, BitmapData2 imageData) {
        super(image, targetFormat, imageData);
    }

    @Override
    protected int convertSample(int srcValue) {
        // Whatever SampleScaler.scaleRgb returns is written by setRGB as the pixel's ARGB color,
        // so it must carry alpha as well.
        return SampleScaler.scaleRgb(srcValue);
    }
}
