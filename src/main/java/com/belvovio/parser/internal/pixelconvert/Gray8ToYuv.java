/*
 * Expands each gray byte into a three-byte luma/chroma triple whose two chroma bytes are neutral.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray8ToYuv extends PixelRowConverter
{
    public Gray8ToYuv(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle,
                      ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        // Ignores the row, width and offset arguments: it walks the whole source array and writes
        // from target index 0, so the target must hold at least three times source.length bytes.
        for (int index = 0, k = 0; index < source.length; ++index)
        {
            targetBufer[k++] = source[index];
            // (byte) -128 is the bit pattern 0x80, the unsigned midpoint 128 that marks zero
            // chroma.
            targetBufer[k++] = (byte) -128;
            targetBufer[k++] = (byte) -128;
        }
    }
}
