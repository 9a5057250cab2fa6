/*
 * Packs scaled RGB samples into ARGB for the base setRGB render. It adds opaque alpha to every
 * pixel except those equal to the metadata's RGB color key.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.PixelPacker;

import java.awt.image.BufferedImage;

public class RgbColorKeyConverter extends RasterConverter {

    private boolean hasColorKey;

    private int colorKey = 0;

    public RgbColorKeyConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = source.getMetadata().getTransparency().getRgbValues();
            // The key has a zero top byte ({255, 0, 0} gives 0x00ff0000), so it is compared before
            // alpha is added. A matching pixel is not made opaque.
            colorKey = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        }
    }

    @Override
    protected void decodeRow(DecodedRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = PixelPacker.packScaledRgb(row, i);
            if (!hasColorKey || pixels[i] != colorKey) {
                pixels[i] |= 0xff000000;
            }
        }
    }
}
