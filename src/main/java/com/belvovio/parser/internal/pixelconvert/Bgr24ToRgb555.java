/*
 * Packs 3-byte blue-green-red pixels into 16-bit 5-5-5 values, giving each pixel a 2-byte target
 * slot written low byte first. Each row is located through the inherited lineStride, and each
 * pixel by its index times bytesPerPixel.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Bgr24ToRgb555 extends PixelRowConverter
{
    /**
     * 31 is the largest 5-bit channel value, and the divisor 8.225806451612904 used below equals
     * 255 divided by it.
     */
    private static final int channelMax = 31;
    private static final int bytesPerPixel = 3;

    public Bgr24ToRgb555(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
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

            for (int pixel = 0; pixel < width; ++pixel)
            {
                // The index is recomputed from the pixel number rather than carried over, so each
                // pixel starts exactly bytesPerPixel bytes after the previous one.
                int srcIndex = sourceOffset + pixel * bytesPerPixel;
                byte blue = source[srcIndex++];
                byte green = source[srcIndex++];
                byte red = source[srcIndex++];

                // Each channel is scaled from 0..255 to 0..31 and rounded half up: 255 gives 31.5,
                // truncated to 31, and 128 gives about 15.56 + 0.5, truncated to 16. Red lands in
                // bits 0-4, green in 5-9 and blue in 10-14, leaving bit 15 zero.
                int result = (0x1f & (int) ((red & 0xff) / 8.225806451612904  + 0.5));
                result |= (0x1f & (int) ((green & 0xff) / 8.225806451612904  + 0.5)) << 5;
                result |= (0x1f & (int) ((blue & 0xff) / 8.225806451612904  + 0.5)) << 10;

                // Stored little-endian, so pure red (31) yields bytes 0x1F, 0x00 and pure blue (31
                // << 10 = 0x7C00) yields 0x00, 0x7C.
                targetBufer[targetOffset++] = (byte) (result & 0xff);
                targetBufer[targetOffset++] = (byte) ((result & 0xff00) >> 8);
            }
        }
    }
}
