/*
 * Reduces each four-byte pixel to one grey byte, reading the first three bytes as blue, green and
 * red and dropping the fourth.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;

/**
 * Converts source to vanilla Gray.
 */
public class RgbToGrayConverter extends PackedLineConverter
{
    private final static int bytesPerPixel = 4;

    public RgbToGrayConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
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
            // Source rows are sourceLineSize bytes apart and output rows destLineSize bytes apart;
            // within a row the source moves 4 bytes per pixel and the output 1 byte.
            final int srcIntOffset = line + sourceLineSize * h;
            int dstOffset = destOffset + h * destLineSize;
            int i = srcIntOffset;
            for (int w = 0; w < pixelWidth; w++)
            {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                i++;
                // The result fits one unsigned byte; the cast truncates, so green 100 alone gives
                // 71.52 and stores 71, and a result of 200 is stored as 0xC8.
                buffer[dstOffset++] = (byte)(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
            }
        }
    }
}
