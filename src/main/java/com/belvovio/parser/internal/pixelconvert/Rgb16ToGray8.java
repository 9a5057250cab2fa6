/*
 * Converts 16-bit 5-5-5 pixels, stored low byte first, to one gray byte each. Each pixel is split
 * into three 5-bit fields, each field is scaled to 0..255, and the three are mixed with fixed luma
 * weights.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * RGB555 to grayscale converter.
 */
public class Rgb16ToGray8 extends PixelRowConverter {

    private static final int BYTES_PER_PIXEL = 2;
    
    public Rgb16ToGray8(
            int srcBpp, int srcStride,
            int destBpp, 
            ByteBuffer2 srcPixels, Rectangle2 sourceImageRectangle,
            ByteBuffer2 destPixels,
            int destStride) {
        super(srcBpp, srcStride, destBpp, srcPixels, sourceImageRectangle.copy(), destPixels,
                destStride);
    }

    @Override
    protected void convertRows(byte[] srcPixels, int srcIndex, int srcRowBytes, int width, int height,
            byte[] destPixels, int destIndex, int destRowBytes) {

        for (int row = 0; row < height; row++) {
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int j = destRowStart;
            int k = 0;
            for (int i = 0; i < width; i++) {
                // The first byte is the low half of the 16-bit value, and bit 15 is never masked
                // in, so it has no effect on the result.
                int rgb = (srcPixels[srcRowStart + k] & 0xff) | ((srcPixels[srcRowStart + k + 1] & 0xff) << 8);

                // Scales a 5-bit field to 0..255 with rounding, e.g. 16 → floor(255·16/31 + 0.5) =
                // 132 and 31 → 255; the byte cast makes values above 127 negative, which the masks
                // below undo.
                int b = (byte) Math.floor(255.0*((rgb & 0x1F) >> 0)/(0x1F) + 0.5);
                int g = (byte) Math.floor(255.0*((rgb & 0x3E0) >> 5)/(0x1F) + 0.5);
                int r = (byte) Math.floor(255.0*((rgb & 0x7C00) >> 10)/(0x1F) + 0.5);

                b &= 0xff;
                g &= 0xff;
                r &= 0xff;

                // The weighted sum is truncated toward zero, e.g. pure green 255 with red and blue
                // 0 gives 182.
                destPixels[j++] = (byte) (0.2126*r + 0.7152*g + 0.0722*b);
                k += BYTES_PER_PIXEL;
            }
        }
    }
}
