/*
 * Spreads each 1-byte gray sample over three equal color bytes in a four-byte target slot per
 * pixel. Each source pixel is addressed directly by its index in the row, since it occupies one
 * byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray8ToRgb24 extends PixelRowConverter
{
    public Gray8ToRgb24(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                        Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            // Rows start at sourceStart plus lineStride per row, with lineStride inherited from
            // PixelRowConverter; target rows use targetLineSize.
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            for (int pixel = 0; pixel < width; pixel++)
            {
                byte result = source[sourceOffset + pixel];

                targetBufer[targetOffset++] = result;
                targetBufer[targetOffset++] = result;
                targetBufer[targetOffset++] = result;
                // Steps past the fourth byte of the slot without writing it, so whatever the
                // target held there stays. A gray value of 0x80 yields 0x80,0x80,0x80 followed by
                // the untouched byte.
                targetOffset++;
            }
        }
    }
}
