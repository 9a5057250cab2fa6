/*
 * Expands packed 3-byte pixels into 4-byte pixels, copying the three source bytes in their
 * original order and appending an opaque 0xff alpha byte. convertRows walks the number of rows it
 * is given and, within each row, the given pixel count.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Bgr24ToBgra32 extends PixelRowConverter
{
    /**
     * Source bytes per pixel: srcIndex advances by this many per pixel, while the target advances
     * by four.
     */
    private static final int bytesPerPixel = 3;

    public Bgr24ToBgra32(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer, Rectangle2 rectangle,
                         ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourseStart, int sourseLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            // Source rows are located with the inherited lineStride and target rows with
            // targetLineSize, so the two buffers may have different row padding.
            int sourceOffset = sourseStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                byte b = source[srcIndex++];
                byte g = source[srcIndex++];
                byte r = source[srcIndex++];
                targetBufer[targetOffset++] = b;
                targetBufer[targetOffset++] = g;
                targetBufer[targetOffset++] = r;
                // A two-pixel row of 10,20,30 and 40,50,60 becomes 10,20,30,255,40,50,60,255.
                targetBufer[targetOffset++] = (byte) 0xff;
            }
        }
    }
}
