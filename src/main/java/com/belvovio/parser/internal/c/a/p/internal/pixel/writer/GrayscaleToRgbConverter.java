/*
 * A sample-based unlocker whose toArgb throws UnsupportedOperationException on every call, so no
 * sample value is turned into a color here.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;

public class GrayscaleToRgbConverter extends SamplePixelUnlocker {

    public GrayscaleToRgbConverter(Bitmap3 bitmap, PixelWriter pixelWriter,
            com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected int toArgb(int colorLT) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
