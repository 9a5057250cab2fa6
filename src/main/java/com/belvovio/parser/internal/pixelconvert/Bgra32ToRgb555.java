/*
 * Packs 4-byte blue-green-red-alpha pixels into 16-bit 5-5-5 values stored low byte first,
 * dropping the fourth byte of each source pixel. Source rows start at sourceStart plus the
 * inherited lineStride per row, and target rows at targetStart plus targetLineSize per row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Bgra32ToRgb555 extends PixelRowConverter
{
    private static final int channelMax = 31;
    /**
     * Four source bytes per pixel; srcIndex moves by exactly this amount per pixel because of the
     * skip below.
     */
    private static final int bytesPerPixel = 4;

    public Bgra32ToRgb555(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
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
                // Steps over the alpha byte without reading it, so alpha has no effect on the
                // 16-bit result.
                srcIndex++;

                // This uses the same scaling as the 3-byte input: dividing by 255/31 and adding
                // 0.5 before truncation rounds to the nearest value, so 200 becomes 24.31 + 0.5,
                // which truncates to 24. Red occupies bits 0-4, green 5-9 and blue 10-14.
                int result = (0x1f & (int) ((red & 0xff) / 8.225806451612904  + 0.5));
                result |= (0x1f & (int) ((green & 0xff) / 8.225806451612904  + 0.5)) << 5;
                result |= (0x1f & (int) ((blue & 0xff) / 8.225806451612904  + 0.5)) << 10;

                // The low byte comes first, then the high byte, which holds blue and the top green
                // bits; bit 15 is always zero.
                targetBufer[targetOffset++] = (byte) (result & 0xff);
                targetBufer[targetOffset++] = (byte) ((result & 0xff00) >> 8);
            }
        }
    }
}
