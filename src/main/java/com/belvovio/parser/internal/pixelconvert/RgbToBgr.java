/*
 * Reverses the order of the three bytes in each pixel while the middle byte stays in place, so the
 * first and third channels swap. Rows are read at the inherited sourceLineSize pitch and written
 * at destRowBytes.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToBgr extends PixelRowConverter {

    private static final int BYTES_PER_PIXEL = 3;
    
    public RgbToBgr(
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
            // The source step is fixed at three bytes, independent of the inherited pixel size,
            // and both cursors restart at their row offsets.
            int k = srcRowStart;
            for (int i = 0; i < width; i++) {
                // All three bytes are read before any is written, so the swap stays correct even
                // when source and destination are the same array at the same offsets.
                byte b1 = srcPixels[k++];
                byte b2 = srcPixels[k++];
                byte b3 = srcPixels[k++];
                
                // swap R and B
                destPixels[j++] = b3;
                destPixels[j++] = b2;
                destPixels[j++] = b1;
            }
        }
    }
}
