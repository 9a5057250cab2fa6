/*
 * Works per pixel: all four samples are inverted, the first three go through YCbCr-to-RGB
 * arithmetic whose results are inverted again, and the fourth is used as K. The four values are
 * scaled to 0..1 and passed through the ICC transform. The constructor loads the CMYK profile and
 * then the RGB profile, substituting IccProfileHelper defaults whenever loading throws DecodedRow.
 */
package com.belvovio.parser.internal.pixelconvert3;

import com.belvovio.parser.internal.codec.image.common.internal.icc.CachedTransform;
import com.belvovio.parser.internal.bundled.libs.core.internal.icc.DecodedRow;
import com.belvovio.parser.internal.bundled.libs.core.internal.icc.FontCharset;
import com.belvovio.parser.internal.bundled.libs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.bundled.libs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/*
 * Converts YCCK samples in range [0..255] to CMYK and then through an ICC transform to RGB [0..255].
 */
public class YccIccWriter extends PixelWriter {

    protected FontCharset colorTransform = new CachedTransform();

    public YccIccWriter(int width, int height, OffsetStream cmyk, OffsetStream rgb, BufferedImage image) {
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

        double[] inputColors = new double[inputColorChannelsCount];
        double[] rgbColors = new double[outputColorChannelsCount];

        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Each sample is read unsigned and inverted before the colour math.
                final int y = 255 - (rows[0][srcOffset] & 0xFF);
                final int cb = 255 - (rows[1][srcOffset] & 0xFF);
                final int cr = 255 - (rows[2][srcOffset] & 0xFF);
                final int black = 255 - (rows[3][srcOffset] & 0xFF);

                // The constants centre chroma at 128: 1.402 × 128 = 179.456, and 0.34414 × 128 +
                // 0.71414 × 128 = 135.45984. Example: bytes 0, 127, 127, 255 give y 255, cb and cr
                // 128, and black 0, so r, g and k come out at 0 and b at about 0.03.
                double r = 255 - (y + cr * 1.402 - 179.456);
                double g = 255 - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
                double b = 255 - (y + cb * 1.7718 - 226.816);
                double k = black;

                // Prepare color components for transform
                inputColors[0] = r / 255.0;
                inputColors[1] = g / 255.0;
                inputColors[2] = b / 255.0;
                inputColors[3] = k / 255.0;

                // Transform CMYK color to RGB
                colorTransform.transform(inputColors, rgbColors);

                for (int colorPart = 0; colorPart < outputColorChannelsCount; colorPart++) {
                    // Narrowed through int to byte with truncation, so 1.0 becomes 255, stored as
                    // byte -1.
                    data[dstOffset++] = (byte) (rgbColors[colorPart] * 255.0);
                }
                srcOffset++;
            }
            srcOffset += stride - width;
        }
    }
}
