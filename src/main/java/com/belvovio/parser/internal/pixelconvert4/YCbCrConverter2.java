/*
 * Converts each 4-byte source pixel into a luma byte and two chroma bytes centred on 128, using
 * 16.16 fixed-point tables that the constructor fills once. convertPixels sums three table entries
 * per output byte and shifts right by 16, weighting the first source byte with the 0.299 luma
 * factor and skipping the fourth. The tables match RgbToYCbCrConverter3's, which feeds the source
 * bytes in the opposite order.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class YCbCrConverter2 extends PixelConverter {
    // Fixed-point (16.16) lookup tables, eight blocks of 256 entries
    private final int[] op = new int[2048];

    public YCbCrConverter2(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 destinationPixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationLineStride);
        // Each block holds weight * i for i = 0..255; the largest entry, in the 0.5 block at i =
        // 255, is 8355840 + 8388608 + 32767 = 16777215, well within int range.
        for (int i = 0; i <= 255; i++) {
            this.op[0 + i] = toFixed(0.299) * i;
            this.op[256 + i] = toFixed(0.587) * i;
            // 1 << 15 is half a unit, so the luma sum rounds to nearest instead of truncating when
            // shifted by 16.
            this.op[512 + i] = (toFixed(0.114) * i) + (1 << 15);
            this.op[768 + i] = (-toFixed(0.16874)) * i;
            this.op[1024 + i] = (-toFixed(0.33126)) * i;
            // 128 << 16 centres the chroma outputs on 128, and adding (1 << 15) - 1 rounds by just
            // under half.
            this.op[1280 + i] = (toFixed(0.5) * i) + (128 << 16) + (1 << 15) - 1;
            this.op[1536 + i] = (-toFixed(0.41869)) * i;
            this.op[1792 + i] = (-toFixed(0.08131)) * i;
        }
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                sourceLinePixel++;
                // First byte weighted 0.299, second 0.587, third 0.114; e.g. bytes 255 0 0 give
                // (19595 * 255 + 32768) >> 16 = 76.
                destination[destinationPixel++] = (byte) ((op[0 + (r & 0xFF)] + op[256 + (g & 0xFF)] + op[512 + (b & 0xFF)]) >> 16);
                // The third byte takes the 0.5 block, so bytes 255 0 0 give (-11059 * 255 +
                // 8388608 + 32767) >> 16 = 85.
                destination[destinationPixel++] = (byte) ((op[768 + (r & 0xFF)] + op[1024 + (g & 0xFF)] + op[1280 + (b & 0xFF)]) >> 16);
                // The first byte takes the 0.5 block, so bytes 255 0 0 give (16777215 + 0 + 0) >>
                // 16 = 255.
                destination[destinationPixel++] = (byte) ((op[1280 + (r & 0xFF)] + op[1536 + (g & 0xFF)] + op[1792 + (b & 0xFF)]) >> 16);
            }
        }
    }

    /**
     * Rounds to nearest only for non-negative values, since the int cast truncates toward zero;
     * callers pass positive weights and apply the sign afterwards.
     */
    private static int toFixed(double value) {
        return (int) ((value * 65536) + 0.5);
    }
}
