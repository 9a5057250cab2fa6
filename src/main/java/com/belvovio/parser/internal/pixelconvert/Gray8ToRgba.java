/*
 * Widens gray samples to RGBA by copying one source byte into red, green and blue and writing 255
 * as alpha, giving four destination bytes per pixel.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray8ToRgba extends PixelRowConverter {

    /**
     * Source advance per pixel; only the first byte of each step is read, so the pixel at column i
     * comes from srcRowStart + 2·i.
     */
    private static final int BYTES_PER_PIXEL = 2;
    
    public Gray8ToRgba(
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
            // The source row offset uses the inherited sourceLineSize, while the destination uses
            // the destRowBytes argument; both cursors restart for each row, so trailing row
            // padding never shifts later rows.
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int j = destRowStart;
            int k = srcRowStart;
            for (int i = 0; i < width; i++) {
                byte r = srcPixels[k];
                byte g = r;
                byte b = r;
                destPixels[j++] = r;
                destPixels[j++] = g;     // g
                destPixels[j++] = b;     // b
                destPixels[j++] = (byte) 0xFF;    // a
                
                k += BYTES_PER_PIXEL;
            }
        }
    }
}
