/*
 * Collapses four-byte pixels to one gray byte by applying luma weights to the first three bytes,
 * treated as blue, green and red, and dropping the fourth byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgba32ToGray8 extends PixelRowConverter {

    private static final int BYTES_PER_PIXEL = 4;
    
    public Rgba32ToGray8(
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
            // The source advances four bytes per pixel and the destination one, each restarting at
            // its row offset.
            int k = srcRowStart;
            for (int i = 0; i < width; i++) {
                byte b = srcPixels[k++];
                byte g = srcPixels[k++];
                byte r = srcPixels[k++];
                // ignore alpha
                k++;
                // The weighted sum is truncated toward zero before the byte cast, e.g. pure red
                // 255 gives 54 and pure green 255 gives 182; alpha never affects the result.
                byte gray = (byte) (0.2126*(r & 0xFF) + 0.7152*(g & 0xFF) + 0.0722*(b & 0xFF));
                destPixels[j++] = gray;
            }
        }
    }
}
