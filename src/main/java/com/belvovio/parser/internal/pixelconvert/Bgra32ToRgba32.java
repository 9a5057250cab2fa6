/*
 * Reorders 4-byte pixels by swapping the first and third bytes, turning blue-green-red-alpha into
 * red-green-blue-alpha and keeping the alpha byte as it is. convertRows walks the rows and pixels
 * it is given.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Bgra32ToRgba32 extends PixelRowConverter
{
    private static final int bytesPerPixel = 4;

    public Bgra32ToRgba32(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle,
                          ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            // Source rows are spaced by the inherited lineStride and target rows by
            // targetLineSize. Both layouts use four bytes per pixel, so pixels map one to one
            // within a row.
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                byte b = source[srcIndex++];
                byte g = source[srcIndex++];
                byte r = source[srcIndex++];
                byte a = source[srcIndex++];
                // Source bytes 10,20,30,40 are written as 30,20,10,40.
                targetBufer[targetOffset++] = r;
                targetBufer[targetOffset++] = g;
                targetBufer[targetOffset++] = b;
                targetBufer[targetOffset++] = a;
            }
        }
    }
}
