/*
 * Converts three-byte pixels, read as blue, green and red, into Y, Cb and Cr bytes with 16-bit
 * fixed-point arithmetic. The constructor fills a 2048-entry table with each colour term's
 * weighted value for every byte 0..255, in eight 256-entry sections, so each output byte is the
 * sum of three lookups shifted right by 16.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormats;

/**
 * Converts BGR source to YCbCr.
 */
public class YccToBgrConverter extends PackedLineConverter
{
    private final static int PRECISION_BITS = 16;
    /**
     * CB_BLUE_OFFSET and CR_RED_OFFSET are both 1280, so one section serves as Cb's blue term and
     * Cr's red term; both weights are 0.5, and that section also carries the centring and rounding
     * constants for both sums.
     */
    private final static int CB_BLUE_OFFSET = 1280;
    private final static int CR_BLUE_OFFSET = 1792;
    private final static int Y_BLUE_OFFSET = 512;
    /**
     * 8388608 is 128 << 16, so after the shift it adds 128 to Cb and Cr.
     */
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

    public YccToBgrConverter(int width, int height, int linePadding, PixelFormats sourcePixelFormat, ByteWriter byteWriter, PixelFormats destinationPixelFormat, int destinationPixelFormatBpp)
    {
        super(
                width,
                height,
                linePadding,
                sourcePixelFormat,
                byteWriter.getDepth(),
                destinationPixelFormat,
                destinationPixelFormatBpp);

        this.yccTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; i++)
        {
            // The weights round to 19595, 38470 and 7471, which sum to 65536, so a grey pixel of
            // level v gives Y = (65536 * v + 32768) >> 16 = v.
            yccTable[i + Y_RED_OFFSET] = toFixed16(0.2990) * i;
            yccTable[i + Y_GREEN_OFFSET] = toFixed16(0.5870) * i;
            yccTable[i + Y_BLUE_OFFSET] = toFixed16(0.1140) * i + HALF_ONE;
            // The Cb weights -11059, -21709 and +32768 sum to 0, as do the Cr weights, so any grey
            // pixel yields Cb = Cr = (8388608 + 32767) >> 16 = 128.
            yccTable[i + CB_RED_OFFSET] = -toFixed16(0.16874) * i;
            yccTable[i + CB_GREEN_OFFSET] = -toFixed16(0.33126) * i;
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
        // The loop walks data from index 0 three bytes at a time and writes to the same indices of
        // buffer. data.length must be a multiple of 3 and buffer at least as long, or the accesses
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 3)
        {
            byte b = data[i];
            byte g = data[i + 1];
            byte r = data[i + 2];
            buffer[i] = (byte)((yccTable[Y_RED_OFFSET + (r & 0xff)] + yccTable[Y_GREEN_OFFSET + (g & 0xff)] + yccTable[Y_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
            buffer[i + 1] = (byte)((yccTable[CB_RED_OFFSET + (r & 0xff)] + yccTable[CB_GREEN_OFFSET + (g & 0xff)] + yccTable[CB_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
            buffer[i + 2] = (byte)((yccTable[CR_RED_OFFSET + (r & 0xff)] + yccTable[CR_GREEN_OFFSET + (g & 0xff)] + yccTable[CR_BLUE_OFFSET + (b & 0xff)]) >> PRECISION_BITS);
        }
    }

    /**
     * Rounds a positive weight to 16-bit fixed point, for example 0.299 * 65536 = 19595.26, which
     * becomes 19595.
     */
    private static int toFixed16(double fp)
    {
        return (int)((fp) * (1 << PRECISION_BITS) + 0.5);
    }
}
