/*
 * Converts interleaved four-byte CMYK pixels into three-byte pixels written blue, green, red. Each
 * channel is clamped to 0..255 before it is narrowed to a byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class CmykToRgb24Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        // sourceLine steps by sourceLineSize after each line, while the destination start is
        // recomputed from outputStride, so the two buffers may use different line paddings.
        int sourceLine = dataOffset;
        for (int y = 0; y < lineCount; y++) {
            int destLine = outputOffset + (y * outputStride);
            int sourceIndex = sourceLine;
            for (int x = 0; x < pixelsPerLine; x++) {
                int cyanIndex = sourceIndex;
                int magentaIndex = sourceIndex + 1;
                double c = 1.0d - ((data[cyanIndex] & 255) / 255.0d);
                int yellowIndex = magentaIndex + 1;
                double m = 1.0d - ((data[magentaIndex] & 255) / 255.0d);
                int blackIndex = yellowIndex + 1;
                double yellow = 1.0d - ((data[yellowIndex] & 255) / 255.0d);
                sourceIndex = blackIndex + 1;
                double k = 1.0d - ((data[blackIndex] & 255) / 255.0d);
                // The stored bytes act as ink-free amounts: r equals C*K/255, so bytes 255, 128,
                // 0, 255 give r 255, g 128 and b 0.
                double r = 255.0d * (1.0d - c) * (1.0d - k);
                double g = 255.0d * (1.0d - m) * (1.0d - k);
                double b = 255.0d * (1.0d - yellow) * (1.0d - k);
                // Blue goes to the lowest address, giving a BGR byte order.
                int blueIndex = destLine;
                int greenIndex = destLine + 1;
                outputData[blueIndex] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, b))), 14);
                int redIndex = greenIndex + 1;
                outputData[greenIndex] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, g))), 14);
                destLine = redIndex + 1;
                outputData[redIndex] = TypeUtils.toByte(Double.valueOf(MathUtil.max(0.0d, MathUtil.min(255.0d, r))), 14);
            }
            sourceLine += this.sourceLineSize;
        }
    }
}
