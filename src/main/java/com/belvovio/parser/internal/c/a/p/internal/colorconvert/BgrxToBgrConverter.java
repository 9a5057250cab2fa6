/*
 * Turns each four-byte source pixel into a three-byte pixel by copying its first three bytes in
 * order and dropping the fourth, working through pixelHeight rows of pixelWidth pixels.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;

/**
 * Converts source to vanilla BGR.
 */
public class BgrxToBgrConverter extends PackedLineConverter
{
    /**
     * Source stride: pixel w of a row starts w * 4 bytes after that row's start.
     */
    private final static int bytesPerPixel = 4;

    /**
     * The superclass is given the writer's depth rather than the writer itself.
     */
    public BgrxToBgrConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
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
            // within a row the output advances 3 bytes per pixel, so pixel 2 reads source bytes 8
            // to 10 and writes output bytes 6 to 8 past the row start.
            final int srcIntOffset = line + sourceLineSize * h;
            int dstOffset = destOffset + h * destLineSize;
            for (int w = 0; w < pixelWidth; w++)
            {
                int i = srcIntOffset + w * bytesPerPixel;
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i];
                buffer[dstOffset++] = b;
                buffer[dstOffset++] = g;
                buffer[dstOffset++] = r;
            }
        }
    }
}
