/*
 * Converts four-byte pixels, read as red, green and blue with the fourth byte skipped, into
 * three-byte Y, Cb, Cr pixels, one block of rows per call. The output bytes are built from a
 * 2048-entry table of 16-bit fixed-point weight-times-value products filled once in the
 * constructor, and each channel is three lookups added and shifted right by 16.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;

/**
 * Converts RGBX source to YCbCr.
 */
public class YccToRgbConverter extends PackedLineConverter
{
    private int channelCount;
    private final static int PRECISION_BITS = 16;
    /**
     * The offsets split the table into 256-entry sections; 1280 is used by both CB_BLUE and CR_RED
     * because both their weights are 0.5.
     */
    private final static int CB_BLUE_OFFSET = 1280;
    private final static int CR_BLUE_OFFSET = 1792;
    private final static int Y_BLUE_OFFSET = 512;
    private final static int ROUNDING_BIAS = 8388608;
    private final static int CB_GREEN_OFFSET = 1024;
    private final static int CR_GREEN_OFFSET = 1536;
    private final static int Y_GREEN_OFFSET = 256;
    private final static int HALF_ONE = 32768;
    private final static int CB_RED_OFFSET = 768;
    private final static int CR_RED_OFFSET = 1280;
    private final static int Y_RED_OFFSET = 0;
    private final static int TABLE_SIZE = 2048;
    private final int[] yccTable;

    public YccToRgbConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp);

        this.channelCount = 4;

        this.yccTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; i++)
        {
            yccTable[i + Y_RED_OFFSET] = toFixed16(0.2990) * i;
            yccTable[i + Y_GREEN_OFFSET] = toFixed16(0.5870) * i;
            // Y rounding comes from the HALF_ONE folded into this section, so black sums to 32768
            // and shifts to 0.
            yccTable[i + Y_BLUE_OFFSET] = toFixed16(0.1140) * i + HALF_ONE;
            yccTable[i + CB_RED_OFFSET] = -toFixed16(0.16874) * i;
            yccTable[i + CB_GREEN_OFFSET] = -toFixed16(0.33126) * i;
            // The bias (128 << 16) + 32767 centres chroma on 128 while keeping the largest sum,
            // 32768 * 255 plus the bias = 16777215, below 1 << 24, so it shifts to 255 rather than
            // 256.
            yccTable[i + CR_RED_OFFSET] = toFixed16(0.5) * i + ROUNDING_BIAS + HALF_ONE - 1;
            yccTable[i + CR_GREEN_OFFSET] = -toFixed16(0.41869) * i;
            yccTable[i + CR_BLUE_OFFSET] = -toFixed16(0.08131) * i;
        }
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
            // i walks the source 4 bytes per pixel; source rows start sourceLineSize bytes apart
            // and output rows destLineSize bytes apart.
            int i = srcIntOffset;
            for (int w = 0; w < pixelWidth; w++)
            {
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i++];
                i++;

                buffer[dstOffset++] = (byte)((yccTable[Y_RED_OFFSET + (r & 0xff)] + yccTable[Y_GREEN_OFFSET + (g & 0xff)] + yccTable[Y_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
                // Example: pure blue (0, 0, 255) gives Cb = (32768 * 255 + 8388608 + 32767) >> 16
                // = 255, because the blue Cb term reads the shared 1280 section.
                buffer[dstOffset++] = (byte)((yccTable[CB_RED_OFFSET + (r & 0xff)] + yccTable[CB_GREEN_OFFSET + (g & 0xff)] + yccTable[CB_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
                buffer[dstOffset++] = (byte)((yccTable[CR_RED_OFFSET + (r & 0xff)] + yccTable[CR_GREEN_OFFSET + (g & 0xff)] + yccTable[CR_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
            }
        }
    }

    private static int toFixed16(double fp)
    {
        // Truncating after adding 0.5 rounds positive values to nearest.
        return (int)((fp) * (1 << PRECISION_BITS) + 0.5);
    }
}
