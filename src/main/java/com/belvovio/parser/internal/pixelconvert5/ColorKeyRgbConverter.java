/*
 * Fills an int ARGB row for each scan line through the base class's setRGB loop. Each pixel is
 * read with ScanLinePixels.getRgb16 and given full alpha unless it equals the transparency color
 * key. The key is packed once in the constructor from the metadata's transparency RGB values.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;
import com.belvovio.parser.internal.c.a.s.internal.pngio.ScanLinePixels;

import java.awt.image.BufferedImage;

public class ColorKeyRgbConverter extends PixelRowConverter {

    private boolean hasColorKey;
    private int colorKey = 0;

    public ColorKeyRgbConverter(RasterSource source, BufferedImage image) {
        super(source, image);

        hasColorKey = source.getMetadata().getTransparency() != null;

        if (hasColorKey)
        {
            int[] colorKeyData = source.getMetadata().getTransparency().getRgb();
            colorKey = (colorKeyData[0] << 16) | (colorKeyData[1] << 8) | colorKeyData[2];
        }
    }

    @Override
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {
            rgbData[x] = ScanLinePixels.getRgb16(scanLine, x);
            // A match leaves the top byte at zero, so that pixel is fully transparent.
            if (!hasColorKey || rgbData[x] != colorKey)
                rgbData[x] |= -16777216;
        }
    }

}
