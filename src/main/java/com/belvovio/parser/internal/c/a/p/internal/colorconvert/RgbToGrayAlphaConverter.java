/*
 * Turns four-byte pixels into two-byte grey-plus-alpha pixels. The first three bytes are read as
 * blue, green and red and weighted into one luminance byte, which is followed by a 255 alpha byte,
 * and the fourth source byte is skipped.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;

/**
 * Converts source to vanilla Gray_alpha.
 */
public class RgbToGrayAlphaConverter extends PackedLineConverter
{
    private final static int bytesPerPixel = 4;

    public RgbToGrayAlphaConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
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
            // The source index i advances 4 bytes per pixel and the output 2 bytes, with each row
            // starting at its own offset.
            int i = srcIntOffset;
            for (int w = 0; w < pixelWidth; w++)
            {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                i++;
                // The weights sum to 1, so the result stays below 256. The cast truncates, so red
                // 100 alone gives 21.26 and stores 21.
                buffer[dstOffset++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));

                buffer[dstOffset++] = (byte)255;

            }
        }
    }
}
