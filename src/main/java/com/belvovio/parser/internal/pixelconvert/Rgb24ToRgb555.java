/*
 * Packs 3-byte pixels into 16-bit 5-5-5 values written low byte first. Unlike the blue-first
 * converter, the first source byte goes to bits 0-4, the second to bits 5-9 and the third to bits
 * 10-14.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgb24ToRgb555 extends PixelRowConverter
{
    /**
     * Top of the 5-bit range; the divisor 8.225806451612904 used below is 255/31.
     */
    private static final int channelMax = 31;
    private static final int bytesPerPixel = 3;

    public Rgb24ToRgb555(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int lines = 0; lines < rows; ++lines)
        {
            int sourceOffset = sourceStart + lineStride * lines;
            int targetOffset = lines * targetLineSize + targetStart;
            for (int pixel = 0; pixel < width; pixel++)
            {
                // Each pixel's source index is derived from its position, with pixels
                // bytesPerPixel bytes apart from the row start.
                int srcIndex = sourceOffset + pixel * bytesPerPixel;
                // Dividing and adding 0.5 rounds 0..255 to 0..31: 0 gives 0, 100 gives 12.66,
                // truncated to 12, and 255 gives 31.
                int result = (0x1f & (int) ((source[srcIndex++] & 0xff) / 8.225806451612904  + 0.5));
                result |= (0x1f & (int) ((source[srcIndex++] & 0xff) / 8.225806451612904  + 0.5)) << 5;
                result |= (0x1f & (int) ((source[srcIndex++] & 0xff) / 8.225806451612904  + 0.5)) << 10;
                // Bit 15 stays zero; a first byte of 255 with the others zero gives bytes 0x1F,
                // 0x00.
                targetBufer[targetOffset++] = (byte) (result & 0xff);
                targetBufer[targetOffset++] = (byte) ((result & 0xff00) >> 8);
            }
        }
    }
}
