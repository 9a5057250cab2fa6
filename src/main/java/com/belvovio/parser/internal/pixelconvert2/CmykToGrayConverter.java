/*
 * Converts interleaved four-byte CMYK pixels into two-byte gray-plus-alpha pixels. It works out an
 * RGB value first, and that value's luma becomes the gray byte; the alpha byte is always written
 * as 0xFF.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class CmykToGrayConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (y * this.sourceLineSize);
            int destLine = outputOffset + (y * outputStride);
            int sourceIndex = sourceLine;
            for (int x = 0; x < pixelsPerLine; x++) {
                int cyanIndex = sourceIndex;
                int magentaIndex = sourceIndex + 1;
                // Each channel is inverted here and again in the RGB formulas, so r reduces to
                // C*K/255 on the stored bytes: a stored 255 means no ink, and all-zero bytes give
                // black.
                double c = 1.0d - ((data[cyanIndex] & 255) / 255.0d);
                int yellowIndex = magentaIndex + 1;
                double m = 1.0d - ((data[magentaIndex] & 255) / 255.0d);
                int blackIndex = yellowIndex + 1;
                double yellow = 1.0d - ((data[yellowIndex] & 255) / 255.0d);
                sourceIndex = blackIndex + 1;
                double k = 1.0d - ((data[blackIndex] & 255) / 255.0d);
                double r = MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * (1.0d - c) * (1.0d - k)));
                double g = MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * (1.0d - m) * (1.0d - k)));
                double b = MathUtil.max(0.0d, MathUtil.min(255.0d, 255.0d * (1.0d - yellow) * (1.0d - k)));
                // The weights sum to 1. For stored bytes 255, 255, 0, 255 the RGB is 255, 255, 0
                // and the luma is about 236.6.
                double luminance = (0.2126d * r) + (0.7152d * g) + (0.0722d * b);
                int grayIndex = destLine;
                int alphaIndex = destLine + 1;
                outputData[grayIndex] = TypeUtils.toByte(Double.valueOf(luminance), 14);
                destLine = alphaIndex + 1;
                // The destination advances two bytes per pixel, so outputStride must be at least
                // twice pixelsPerLine.
                outputData[alphaIndex] = -1;
            }
        }
    }
}
