/*
 * Reduces 4-byte pixels to one gray byte using the Rec. 709 luma weights over the first three
 * bytes, read as blue, green and red, and skips the fourth byte. Rows are located through the
 * inherited lineStride and targetLineSize.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgba32ToGray82 extends PixelRowConverter
{
    /**
     * Four bytes per source pixel, matching the three reads and one skip in the loop.
     */
    private int channelCount = 4;

    public Rgba32ToGray82(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                          Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                byte blue = source[srcIndex++];
                byte green = source[srcIndex++];
                byte red = source[srcIndex++];
                // The weights sum to 1, so 255,255,255 gives 255, and a first byte of 255 alone
                // gives 18.
                targetBufer[targetOffset++] =
                        (byte) (0.2126 * (0xff & red) + 0.7152 * (0xff & green) + 0.0722 * (0xff & blue));
                // Skips the fourth byte unread, so it has no influence on the gray value.
                srcIndex++;
            }
        }
    }
}
