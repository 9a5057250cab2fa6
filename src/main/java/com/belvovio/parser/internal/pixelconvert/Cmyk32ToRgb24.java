/*
 * Converts 4-byte CMYK pixels into 3-byte RGB pixels, one output byte per color channel. Each
 * source byte is first inverted into a fraction, so a stored 255 means no ink and 0 means full
 * ink. Each color is then 255 times the product of its own channel's remaining fraction and the
 * black channel's remaining fraction.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Cmyk32ToRgb24 extends PixelRowConverter
{
    public Cmyk32ToRgb24(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                         Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceLineSize, int width, int rows, byte[] targetBufer, int targetStart, int targetLineSize)
    {
        // Called once per convertRows call, before any row is processed; colorTables is inherited
        // state.
        colorTables.initialize();
        for (int line = 0; line < rows; line++)
        {
            int sourceOffset = sourceStart + lineStride * line;
            int targetOffset = line * targetLineSize + targetStart;
            int srcIndex = sourceOffset;
            for (int pixel = 0; pixel < width; pixel++)
            {
                // A stored byte of 255 gives c = 0 and a stored 0 gives c = 1; the 0xff mask keeps
                // bytes above 127 from turning negative.
                double c = 1 - (0xff & source[srcIndex++]) / 255.0;
                double m = 1 - (0xff & source[srcIndex++]) / 255.0;
                double y = 1 - (0xff & source[srcIndex++]) / 255.0;
                double k = 1 - (0xff & source[srcIndex++]) / 255.0;
                // Since (1 - c) and (1 - k) each lie in 0..1, the product already lies in 0..255.
                // For example, a cyan byte of 128 with a black byte of 255 gives 255 * 0.502 * 1 =
                // 128.
                double r = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
                double g = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
                double b = MathUtil.max(0.0, MathUtil.min(255.0, 255 * (1.0 - y) * (1.0 - k)));
                // The cast truncates the fraction; values from 128 to 255 keep their bit pattern
                // in the signed byte.
                targetBufer[targetOffset++] = (byte) r;
                targetBufer[targetOffset++] = (byte) g;
                targetBufer[targetOffset++] = (byte) b;
            }
        }
    }
}
