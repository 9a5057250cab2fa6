/*
 * A sample-based unlocker that turns each sample value into an ARGB color through
 * GrayLevels.linearToArgb, the only behavior it adds to its base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.grayscale.GrayLevels;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;

public class LinearGrayConverter extends SamplePixelUnlocker {

    public LinearGrayConverter(Bitmap3 bitmap, PixelWriter pixelWriter,
            com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected int toArgb(int colorLT) {
        return GrayLevels.linearToArgb(colorLT);
    }
}
