/*
 * Converts rows of four-byte CMYK pixels into two-byte pixels of gray plus alpha. Each pixel is
 * first turned into RGB with the same inverted-ink product as the other CMYK converters here, and
 * then reduced to one luminance value. The second output byte is always 255. Source and
 * destination row starts are kept apart: the source advances by sourceLineSize and the destination
 * by the caller's stride.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class CmykToGrayAlpha extends PackedLineConverter
{
    public CmykToGrayAlpha(int height, int width, int srcBits, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 srcType, com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter dstWriter, com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2 dstType, int dstBits)
    {
        super(height, width, srcBits, srcType, dstWriter.getFormat(), dstType, dstBits);
    }

    @Override
    protected void convertLine(byte[] srcBuffer, int srcStart, int bitOffset, int width, int height, byte[] dstBuffer, int dstStart, int dstLineStride) {
        int rowIndex = 0;

        int srcBase = srcStart;
        int dstBase = dstStart;

        while (rowIndex < height) {
            int dstOffset = dstBase;
            int srcOffset = srcBase;
            int pixelIndex = 0;

            while (pixelIndex < width) {
                // A byte of 255 reads as no ink, so it gives full intensity in the channel
                // products below.
                double cyan    = 1.0 - (srcBuffer[srcOffset++] & 0xFF) / 255.0;
                double magenta = 1.0 - (srcBuffer[srcOffset++] & 0xFF) / 255.0;
                double yellow  = 1.0 - (srcBuffer[srcOffset++] & 0xFF) / 255.0;
                double black   = 1.0 - (srcBuffer[srcOffset++] & 0xFF) / 255.0;

                // Unlike the byte converters, these values stay as doubles, so the luminance below
                // is weighted from unrounded channels.
                double red   = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                double green = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                double blue  = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));

                // The three weights sum to one, so a neutral pixel keeps its level: red, green and
                // blue all near 128 give a luminance near 128, and the cast drops any fraction.
                double luminance = 0.2126 * red + 0.7152 * green + 0.0722 * blue;

                dstBuffer[dstOffset++] = (byte) luminance;
                dstBuffer[dstOffset++] = (byte) 255;

                pixelIndex++;
            }

            srcBase += sourceLineSize;
            dstBase += dstLineStride;
            rowIndex++;
        }
    }
}
