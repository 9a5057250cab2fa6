/*
 * Reduces 3-byte pixels to one gray byte each using the Rec. 709 luma weights. The three source
 * bytes are read as blue, green and red, so the first byte gets the smallest weight.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Rgb24ToGray8 extends PixelRowConverter
{
    public Rgb24ToGray8(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                        Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            // Source rows are spaced by the inherited lineStride and target rows by
            // targetLineSize; srcIndex then advances three bytes per pixel.
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                byte blue = source[srcIndex++];
                byte green = source[srcIndex++];
                byte red = source[srcIndex++];
                // The weights sum to 1, so the result is within 0..255 before the cast. Bytes
                // 0,0,255 (red last) give 54, and bytes 255,0,0 give 18.
                targetBufer[targetOffset++] =
                        (byte) (0.2126 * (0xff & red) + 0.7152 * (0xff & green) + 0.0722 * (0xff & blue));
            }
        }
    }
}
