package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;

/// <summary>
/// Maps pixels to gray samples by averaging the color channels.
/// </summary>
@Deprecated
public class AverageGrayConverter extends AbstractShortConverter {
    public AverageGrayConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /// <summary>
    /// Maps the ARGB32 to the Gray16 sample.
    /// </summary>
    /// <param name="pixel">The pixel.</param>
    /// <returns>Mapped pixel.</returns>
    @Override
    protected int mapSample(int pixel) {
        final int a8 = ((pixel >> 24) & 0xff);
        int r8 = ((pixel >> 16) & 0xff);
        int g8 = ((pixel >> 8) & 0xff);
        int b8 = ((pixel >> 0) & 0xff);

        // Simple average of the three color channels.
        int gray = Math.round((r8 + g8 + b8) / 3.0f);
        return ColorPalette2.defaultPalette256[gray];
    }
}
