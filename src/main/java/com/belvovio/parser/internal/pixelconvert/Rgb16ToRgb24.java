/*
 * Expands 16-bit 5-5-5 pixels, stored low byte first, into three bytes per pixel. Each 5-bit field
 * is rescaled to 0..255 and written with bits 0–4 first, then bits 5–9, then bits 10–14, while bit
 * 15 is ignored.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgb16ToRgb24 extends PixelRowConverter {

    private static final int BYTES_PER_PIXEL = 2;
    
    public Rgb16ToRgb24(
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

            for (int i = 0; i < width; i++) {
                int offset = i * BYTES_PER_PIXEL;
                // Offsets count from the row start with the fixed BYTES_PER_PIXEL step rather than
                // the inherited pixel size.
                int pixel = (srcPixels[srcRowStart + offset] & 0xff) | ((srcPixels[srcRowStart + offset + 1] & 0xff) << 8);

                // Flooring 255·v/31 + 0.5 rounds to the nearest value: 0 → 0, 1 → 8, 31 → 255;
                // results above 127 become negative bytes with the same bit pattern.
                byte b = (byte) Math.floor(255.0*((pixel & 0x1F) >> 0)/(0x1F) + 0.5);
                byte g = (byte) Math.floor(255.0*((pixel & 0x3E0) >> 5)/(0x1F) + 0.5);
                byte r = (byte) Math.floor(255.0*((pixel & 0x7C00) >> 10)/(0x1F) + 0.5);

                // Destination pixel i lands at destRowStart + 3·i, so bytes after width·3 in a row
                // are untouched.
                destPixels[i * 3 + destRowStart] = b;
                destPixels[i * 3 + destRowStart + 1] = g;
                destPixels[i * 3 + destRowStart + 2] = r;
            }
        }
    }
}
