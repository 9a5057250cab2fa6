/*
 * Maps one sample per pixel through a gray palette sized by the source bit depth and packs it as
 * opaque ARGB for the base class's setRGB render. A sample equal to the metadata's transparent
 * gray value becomes 0, which is fully transparent.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.imageutil.ImageTypeFactory;

import java.awt.image.BufferedImage;

public class IndexedGrayConverter extends RasterConverter {

    private byte[] grayPalette;

    private boolean hasTransparentIndex = false;

    private int transparentIndex = 0;

    public IndexedGrayConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        grayPalette = ImageTypeFactory.createGrayPalette(source.info.bitDepth);

        hasTransparentIndex = source.getMetadata().getTransparency() != null;
        if (hasTransparentIndex) {
            transparentIndex = source.getMetadata().getTransparency().getGrayValue();
        }
    }

    @Override
    protected void decodeRow(DecodedRow row, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            // The raw sample is both the palette index and the value compared with the key, so it
            // must lie within grayPalette. A gray of 0x40 packs to 0xff404040.
            int index = row.samples[i];
            int gray = grayPalette[index] & 0xff;
            if (hasTransparentIndex && (index == transparentIndex)) {
                pixels[i] = 0;
            } else {
                pixels[i] = 0xff000000 | gray << 16 | gray << 8 | gray;
            }
        }
    }
}
