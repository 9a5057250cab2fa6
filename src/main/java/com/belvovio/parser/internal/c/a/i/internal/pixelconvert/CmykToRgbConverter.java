/*
 * Turns each 3-byte pixel into four bytes. It inverts the three components, takes the smallest
 * inverted value as the fourth (black) component, and rescales the other three against it. Rows
 * are found with the inherited rowStride field, and each output is bounded to 0..255 before it
 * becomes a byte.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.components.graphics.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.components.graphics.imaging.internal.util.MathHelper;

/**
 * Converts 3-byte color pixels to 4-byte CMYK pixels.
 */
public class CmykToRgbConverter extends ColorConverter {

    @Override
    protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            int srcOrigin = srcRightEdge;

            for (int x = 0; x < width; x++) {
// Invert the color components
                double c = 1.0 - (src[srcOrigin++] & 0xFF) / 255.0;
                double m = 1.0 - (src[srcOrigin++] & 0xFF) / 255.0;
                double yy = 1.0 - (src[srcOrigin++] & 0xFF) / 255.0;
                // k is the smallest of c, m and yy. For example, input bytes 255, 0, 0 give c 0, m
                // 1 and yy 1, so k is 0 and the output is 0, 255, 255, 0.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), yy);

// Remove the black component
                double r, g, b;
                // When k is about 1 (all inputs near 0), the divisor 1 - k would be near zero, so
                // the three components are set to 0 instead; an all-zero input gives 0, 0, 0, 255.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    r = g = b = 0.0;
                } else {
                    r = (c - k) / (1 - k);
                    g = (m - k) / (1 - k);
                    b = (yy - k) / (1 - k);
                }

// Write CMYK to destination
                dst[dstRightEdge++] = TypeUtils.clampToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * r)));
                dst[dstRightEdge++] = TypeUtils.clampToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * g)));
                dst[dstRightEdge++] = TypeUtils.clampToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * b)));
                dst[dstRightEdge++] = TypeUtils.clampToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k)));
            }
        }
    }
}
