/*
 * Converts four planar CMYK channels to interleaved RGB bytes through an ICC colour transform. The
 * constructor loads the CMYK profile and then the RGB profile into that transform, substituting an
 * IccProfileHelper default whenever loading throws DecodedRow. writeRows then passes every pixel
 * through the transform.
 */
package com.belvovio.parser.internal.pixelconvert3;

import com.belvovio.parser.internal.codec.image.common.internal.icc.CachedTransform;
import com.belvovio.parser.internal.bundled.libs.core.internal.icc.DecodedRow;
import com.belvovio.parser.internal.bundled.libs.core.internal.icc.FontCharset;
import com.belvovio.parser.internal.bundled.libs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.bundled.libs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccCmykWriter extends PixelWriter {

    /**
     * Set up once in the constructor with both profiles and reused for every pixel.
     */
    protected FontCharset colorTransform = new CachedTransform();

    public IccCmykWriter(int width, int height, OffsetStream cmyk, OffsetStream rgb, BufferedImage image) {
        super(width, height, image);

        try {
            colorTransform.setProfile(cmyk.getInnerStream());
        } catch (DecodedRow ignored) {
            colorTransform.setProfile(IccProfileHelper.getDefaultCmykProfile().getStream());
        }

        try {
            colorTransform.setProfile(rgb.getInnerStream());
        } catch (DecodedRow ignored) {
            colorTransform.setProfile(IccProfileHelper.getDefaultRGBProfile().getStream());
        }
    }

    @Override
    protected void writeRows(byte[][] rows, int stride) {

        final int inputColorChannelsCount = 4;
        final int outputColorChannelsCount = 3;

        int srcOffset = 0;
        int dstOffset = 0;

        // Both work arrays are allocated once per call and overwritten for each pixel.
        double[] inputColors = new double[inputColorChannelsCount];
        double[] rgbColors = new double[outputColorChannelsCount];

        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Prepare color components for transform
                for (int colorPart = 0; colorPart < inputColorChannelsCount; colorPart++) {
                    // Each sample is read unsigned and scaled to 0..1, so 204 becomes 0.8.
                    inputColors[colorPart] = (double) (rows[colorPart][srcOffset] & 0xFF) / 255.0;
                }

                // Transform CMYK color to RGB
                colorTransform.transform(inputColors, rgbColors);

                for (int colorPart = 0; colorPart < outputColorChannelsCount; colorPart++) {
                    // The double is narrowed through int to byte with truncation: 0.5 gives 127.5,
                    // then 127, and 1.0 gives 255, stored as byte -1, which is 0xFF.
                    data[dstOffset++] = (byte) (rgbColors[colorPart] * 255.0);
                }
                srcOffset++;
            }
            srcOffset += stride - width;
        }
    }
}
