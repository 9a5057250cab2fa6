/*
 * Converts four-byte Y, Cb, Cr, K pixels into four-byte CMYK. For each pixel, convertRow applies
 * the YCbCr-to-RGB formulas and subtracts each result from 255 to get its complement. It bounds
 * that complement to 0..255 and copies the fourth source byte through unchanged. Rows are located
 * with sourceStride and targetLineSize, and both sides advance four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.util.MathHelper;

/**
 * Represents YCCK to CMYK pixel converter.
 */
public class YcckToCmykConverter extends PixelConverter {

    /**
     * Convert YCCK to CMYK using ITU-R BT.601 conversion matrix.
     */
    public YcckToCmykConverter(int sourceLineSize, int width, int height,
                               ColorSpaceDefs sourceColorSpace, Rectangle2 bounds,
                               ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(),
                targetColorSpace, targetLineSize);
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex,
                              int targetLineSize) {
        ByteOrderBits.getInstance();

        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;

            int index = k;
            for (int i = 0; i < width; i++) {
                // Raw YCCK value (4 bytes per pixel)
                byte yChannel = source[index++];
                byte cbChannel = source[index++];
                byte crChannel = source[index++];
                byte kChannel = source[index++];

                // ITU-R BT.601 algorithm, first convert YCbCr to RGB
                double redChannel = 255.0 - ((yChannel & 0xFF)
                        + (crChannel & 0xFF) * 1.402 - 179.456);
                // The -128 chroma shift is folded into constants: 179.456 is 1.402*128 and
                // 135.45984 is (0.34414 + 0.71414)*128. For example, Y 100 with Cr 128 gives red
                // 100, so the first output byte is 155.
                double greenChannel = 255.0 - ((yChannel & 0xFF)
                        - 0.34414 * (cbChannel & 0xFF) - 0.71414 * (crChannel & 0xFF)
                        + 135.45984);
                double blueChannel = 255.0 - ((yChannel & 0xFF)
                        + 1.7718 * (cbChannel & 0xFF) - 226.816);

                // Bounding before the cast matters because a value outside 0..255 would otherwise
                // wrap in the narrowing conversion. For example, Y 255 with Cr 255 gives red
                // 433.05, and 255 - 433.05 is negative, so 0 is written.
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min
                        (255.0, redChannel)));
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min
                        (255.0, greenChannel)));
                target[l++] = (byte)(MathHelper.max(0, MathHelper.min
                        (255.0, blueChannel)));
                // K is copied as stored, with no inversion or scaling.
                target[l++] = kChannel;
            }
        }
    }
}
