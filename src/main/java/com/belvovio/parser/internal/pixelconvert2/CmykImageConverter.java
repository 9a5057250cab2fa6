/*
 * Converts four separate 8-bit planes into interleaved 3-channel output through the inherited
 * convert(cmyk, rgb) step. Each plane byte is inverted. The first three inverted values go through
 * YCbCr-to-RGB formulas and are inverted again into cyan, magenta and yellow, and the fourth
 * becomes black. All four are scaled to 0..1 before convert fills rgb, and the result is written
 * in RGB or BGR order padded to the destination's component count.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykImageConverter extends IccTransform {
    @Override
    protected void convertPlanar(Rectangle2 rectangle2, byte[][] planes, int strideSource, int srcLeft, int width, int srcHeight, byte[] destBuffer, int destOffset, int destStride, int destHeight) {
        // Chosen once per call; a getMeasurer() value of 1 selects blue-first output.
        boolean isBgr = this.destColorSpace.getMeasurer() == 1;

        // Allocated once and reused for every pixel, so convert must read cmyk and write rgb
        // without keeping references to them.
        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        for (int row = 0; row < srcHeight; row++) {
            int destIndex = destOffset + row * destStride;
            for (int column = rectangle2.getLeft(); column < rectangle2.getRight(); column++) {
                int thisXSrc = strideSource + column;

                // Each plane byte is inverted: a plane value of 255 becomes 0, and 0 becomes 255.
                byte srcY = (byte) (255 - (planes[0][thisXSrc] & 0xff));
                byte srcCb = (byte) (255 - (planes[1][thisXSrc] & 0xff));
                byte srcCr = (byte) (255 - (planes[2][thisXSrc] & 0xff));
                byte srcK = (byte) (255 - (planes[3][thisXSrc] & 0xff));

                {
                    // Constant terms centre the chroma values on 128, e.g. 1.402 × 128 = 179.456
                    // in red. Trace: planes 255, 128, 128 give Y 0 and chroma 127, so red ≈ -1.4
                    // and cyan ≈ 256.4, which is clamped to 255 and stored as 1.0.
                    double red = (srcY & 0xff) + 1.402d * (srcCr & 0xff) - 179.456d;
                    double green = (srcY & 0xff) - 0.34414d * (srcCb & 0xff) - 0.71414d * (srcCr & 0xff) + 135.45984d;
                    double blue = (srcY & 0xff) + 1.7718d * (srcCb & 0xff) - 226.816d;

                    double cyan = 255d - red;
                    double magenta = 255d - green;
                    double yellow = 255d - blue;

                    cmyk[0] = clamp(cyan, 0d, 255d) / 255d;
                    cmyk[1] = clamp(magenta, 0d, 255d) / 255d;
                    cmyk[2] = clamp(yellow, 0d, 255d) / 255d;
                    cmyk[3] = (srcK & 0xff) / 255d;
                }

                {
                    this.convert(cmyk, rgb);
                }

                if (isBgr) {
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[2] * 255.0), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[1] * 255.0), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[0] * 255.0), 14);
                } else {
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[0] * 255.0), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[1] * 255.0), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(rgb[2] * 255.0), 14);
                }
                // Skips destination bytes beyond the three colour channels; a 4-component space
                // leaves one byte untouched per pixel.
                destIndex += this.destColorSpace.getComponentCount() - 3;
            }

            // The plane index moves on by destHeight per row, while each destination row start
            // comes from destStride.
            strideSource += destHeight;
        }
    }

    /**
     * Values below min return min and values above max return max; NaN fails both tests and passes
     * through unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
