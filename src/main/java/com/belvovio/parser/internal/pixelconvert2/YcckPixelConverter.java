/*
 * Converts 4-byte pixels made of Y, two chroma bytes and a fourth byte into 4-byte output. Colours
 * are computed with YCbCr-to-RGB formulas, inverted as 255 minus the result and clamped to 0..255.
 * The fourth byte is copied unchanged.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.engine.common.internal.math.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YcckPixelConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer,
                               int destOffset, int destStride) {
        int n = srcOffset;

        for (int row = 0; row < lines; row++) {
            int srcRowStart = n + (sourceLineSize * row);
            int destIndex = destOffset + (row * destStride);

            int srcIndex = srcRowStart;

            for (int x = 0; x < width; x++) {
                byte srcY;
                byte srcCR;
                byte srcCG;
                byte alpha;

                {
                    srcY = srcBuffer[srcIndex++];
                    srcCR = srcBuffer[srcIndex++];
                    srcCG = srcBuffer[srcIndex++];
                    alpha = srcBuffer[srcIndex++];
                }

                {
                    // The third source byte drives red and the second drives blue; the constant
                    // terms centre chroma on 128, e.g. 1.402 × 128 = 179.456. Y 255 with both
                    // chroma bytes at 128 gives red 255 - 255 = 0.
                    double destR = 255.0 - ((srcY & 0xff) + (srcCG & 0xff) * 1.402 - 179.456d);
                    double destG = 255.0 - ((srcY & 0xff) - 0.34414d * (srcCR & 0xff) - 0.71414d * (srcCG & 0xff) + 135.45984);
                    double destB = 255.0 - ((srcY & 0xff) + 1.7718d * (srcCR & 0xff) - 226.816d);

                    // Clamping keeps each value within 0..255 before toByte, e.g. -20 becomes 0
                    // and 300 becomes 255.
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(DecimalUtil.max(0d, DecimalUtil.min(255d, destR))), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(DecimalUtil.max(0d, DecimalUtil.min(255d, destG))), 14);
                    destBuffer[destIndex++] = TypeUtils.toByte(Double.valueOf(DecimalUtil.max(0d, DecimalUtil.min(255d, destB))), 14);
                    destBuffer[destIndex++] = alpha;
                }
            }
        }
    }
}
