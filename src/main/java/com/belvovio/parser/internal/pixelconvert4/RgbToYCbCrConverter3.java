/*
 * Converts each 4-byte source pixel into three bytes, one luma and two chroma values centred on
 * 128, with the fourth source byte skipped. The constructor fills the table once with each weight
 * multiplied by every byte value, and convertPixels adds three lookups per output byte and shifts
 * right by 16.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class RgbToYCbCrConverter3 extends PixelConverter {
    // Fixed-point (16.16) lookup tables, eight blocks of 256 entries
    private final int[] op = new int[2048];

    public RgbToYCbCrConverter3(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 screenDestinationPixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), screenDestinationPixelFormat, destinationLineStride);
        // Rounding terms are folded into single blocks: 1 << 15, half a unit, in the 0.114 block,
        // and 128 << 16 plus (1 << 15) - 1 in the 0.5 block, which both chroma outputs share.
        for (int i = 0; i <= 255; i++) {
            // toFixed(0.299) is 19595, toFixed(0.587) is 38470 and toFixed(0.114) is 7471; these
            // add up to exactly 65536, so bytes 255 255 255 give a first output of 255.
            this.op[0 + i] = toFixed(0.299) * i;
            this.op[256 + i] = toFixed(0.587) * i;
            this.op[512 + i] = (toFixed(0.114) * i) + (1 << 15);
            this.op[768 + i] = (-toFixed(0.16874)) * i;
            this.op[1024 + i] = (-toFixed(0.33126)) * i;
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
                // The third source byte is weighted 0.299, the second 0.587 and the first 0.114.
                destination[destinationPixel++] = (byte) ((this.op[0 + (b & 0xFF)] + this.op[256 + (g & 0xFF)] + this.op[512 + (r & 0xFF)]) >> 16);
                // Third byte -0.16874, second -0.33126, first 0.5 with the 128 offset; for bytes
                // 255 255 255 the weights cancel (-11059 - 21709 + 32768 = 0), leaving 128.
                destination[destinationPixel++] = (byte) ((this.op[768 + (b & 0xFF)] + this.op[1024 + (g & 0xFF)] + this.op[1280 + (r & 0xFF)]) >> 16);
                // Third byte 0.5 with the 128 offset, second -0.41869, first -0.08131; negative
                // partial products make the sum smaller before the shift, so values drop below
                // 128.
                destination[destinationPixel++] = (byte) ((this.op[1280 + (b & 0xFF)] + this.op[1536 + (g & 0xFF)] + this.op[1792 + (r & 0xFF)]) >> 16);
            }
        }
    }

    /**
     * Rounds a weight to 16.16 fixed point, e.g. 0.299 * 65536 = 19595.26, plus 0.5 and truncated
     * to 19595.
     */
    private static int toFixed(double value) {
        return (int) ((value * 65536) + 0.5);
    }
}
