/*
 * Turns 4-byte CMYK pixels into a two-byte slot per pixel: a gray level computed from the derived
 * red, green and blue, followed by an opaque 0xff byte. The CMYK-to-RGB step inverts each stored
 * byte, so 255 means no ink.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Cmyk32ToRgba32 extends PixelRowConverter
{
    public Cmyk32ToRgba32(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                          Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        for (int line = 0; line < rows; line++)
        {
            // Source rows begin at sourceStart plus the inherited lineStride per row, and target
            // rows use targetLineSize.
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                double c = 1 - (0xff & source[srcIndex++]) / 255.0;
                double m = 1 - (0xff & source[srcIndex++]) / 255.0;
                double y = 1 - (0xff & source[srcIndex++]) / 255.0;
                double k = 1 - (0xff & source[srcIndex++]) / 255.0;
                // Each channel is 255 times the remaining fraction of its ink times the remaining
                // fraction of black, so the values stay within 0..255.
                double r = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
                double g = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
                double b = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - y) * (1.0 - k)));
                // The weights 0.2126, 0.7152 and 0.0722 are the Rec. 709 luma coefficients and sum
                // to 1, so the result stays in 0..255. Pure red (255,0,0) becomes 54 and pure
                // green becomes 182.
                targetBufer[targetOffset++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);

                // Only two bytes are written per pixel, so targetOffset advances by two on each
                // iteration.
                targetBufer[targetOffset++] = (byte) 0xff;
            }
        }
    }
}
