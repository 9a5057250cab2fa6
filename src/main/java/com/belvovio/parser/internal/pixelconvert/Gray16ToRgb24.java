/*
 * Expands two-byte gray samples into three-byte pixels by repeating the first byte of each sample
 * in all three channels and dropping the second byte. Rows are located through the inherited
 * sourceLineSize and the destRowBytes argument.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray16ToRgb24 extends PixelRowConverter {

    public Gray16ToRgb24(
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
            // The inherited sourceLineSize, not the srcRowBytes argument, sets the source row
            // pitch, and any destination bytes past width·3 in a row are left unwritten.
            int srcRowStart = srcIndex + this.sourceLineSize * row;
            int destRowStart = destRowBytes * row + destIndex;

            int j = destRowStart;
            int k = srcRowStart;
            for (int i = 0; i < width; i++) {                
                byte gray = srcPixels[k++];
                
                destPixels[j++] = gray;
                destPixels[j++] = gray;
                destPixels[j++] = gray;

                // Skips the second byte of the sample, so k moves two bytes per pixel while j
                // moves three.
                k++;
            }
        }
    }
}
