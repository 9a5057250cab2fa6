/*
 * Packs three-byte pixels into 16-bit 5-5-5 values written low byte first. Each byte is scaled
 * down to 0..31; the first source byte fills bits 0–4, the second bits 5–9 and the third bits
 * 10–14, leaving bit 15 clear.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgb24ToRgb16 extends PixelRowConverter {

    /**
     * Largest 5-bit value, used as a mask that keeps each scaled channel within five bits.
     */
    private static final int RGB16_MAX_CHANNEL = 31;
    /**
     * The source step per pixel is three bytes, one per channel.
     */
    private static final int BYTES_PER_PIXEL = 3;

    public Rgb24ToRgb16(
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
                // Dividing by 8.225806451612904, which equals 255/31, and adding 0.5 before
                // truncation rounds to the nearest 5-bit level, e.g. 128 → 16 and 255 → 31.
                int b = (int) (RGB16_MAX_CHANNEL & (int) (((int) (srcPixels[srcRowStart + offset++]) & 0xFF)/8.225806451612904 + 0.5));
                int g = (int) (RGB16_MAX_CHANNEL & (int) (((int) (srcPixels[srcRowStart + offset++]) & 0xFF)/8.225806451612904 + 0.5));
                int r = (int) (RGB16_MAX_CHANNEL & (int) (((int) (srcPixels[srcRowStart + offset]) & 0xFF)/8.225806451612904 + 0.5));
                    
                int pixel = b | (g << 5) | (r << 10);

                // The low byte is written first, then bits 8–15, and destination pixel i starts at
                // destRowStart + 2·i.
                destPixels[i * 2 + destRowStart] = (byte) (pixel & 0xFF);
                destPixels[i * 2 + destRowStart + 1] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
