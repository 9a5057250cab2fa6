/*
 * Maps each four-byte source pixel to four output bytes: the first three bytes are inverted to
 * fractions in 0..1, their minimum becomes the last output component, and each inverted value is
 * rescaled against that minimum. The output reverses the order of the first three source bytes, so
 * source byte 2 feeds output byte 0, and the fourth source byte is skipped.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

/**
 * Converts BGRX source to CMYK.
 */
public class CmykToRgbConverter extends PackedLineConverter
{
    private final static int bytesPerPixel = 4;

    public CmykToRgbConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp);
    }

    @Override
    protected void convertLine(
            byte[] data,
            int line,
            int startX,
            int pixelWidth,
            int pixelHeight,
            byte[] buffer,
            int destOffset,
            int destLineSize)
    {
        for (int h = 0; h < pixelHeight; h++)
        {
            final int srcIntOffset = line + sourceLineSize * h;
            int dstOffset = destOffset + h * destLineSize;
            int i = srcIntOffset;
            for (int w = 0; w < pixelWidth; w++)
            {
                byte y = data[i++];
                byte m = data[i++];
                byte c = data[i++];
                // i steps 4 source bytes per pixel, and dstOffset steps 4 output bytes.
                i++;
                double dc = 1 - ((double)(c & 0xff) / 255.0d);
                double dm = 1 - ((double)(m & 0xff) / 255.0d);
                double dy = 1 - ((double)(y & 0xff) / 255.0d);
                // Example: bytes (y, m, c) = (0, 0, 255) give dc = 0 and dm = dy = 1, so dk = 0
                // and the pixel is written as 0, 255, 255, 0.
                double dk = MathHelper.min(MathHelper.min(MathHelper.min(1.0, dc), dm), dy);

                double dr, dg, db;
                // An all-zero source pixel gives dk = 1, which would make (1 - dk) zero; this
                // branch writes 0, 0, 0 and then 255 for dk instead of dividing.
                if (MathHelper.abs(dk - 1) < 0.001)
                {
                    db = dg = dr = 0d;
                }
                else
                {
                    dr = (dc - dk) / (1 - dk);
                    dg = (dm - dk) / (1 - dk);
                    db = (dy - dk) / (1 - dk);
                }

                // Each value is bounded to 0..255 before the narrowing cast, which truncates the
                // fraction; values above 127 land in the byte as their unsigned bit pattern, so
                // 255.0 is stored as 0xFF.
                buffer[dstOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255 * dr));
                buffer[dstOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255 * dg));
                buffer[dstOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255 * db));
                buffer[dstOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255 * dk));
            }
        }
    }
}
