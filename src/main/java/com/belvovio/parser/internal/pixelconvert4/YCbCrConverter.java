/*
 * Turns 4-channel pixels into 3-byte YCbCr pixels. Each pixel is first mapped to 8-bit R, G and B.
 * Y, Cb and Cr are then summed from 16.16 fixed-point products that the constructor precomputes
 * once in lookupTable, and each result is taken from the bits above 16.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * Converts CMYK pixels to YCbCr
 */
public class YCbCrConverter extends PixelConverter
{
    // Fixed-point coefficient tables, eight blocks of 256 entries each
    private final int[] lookupTable = new int[2048];

    public YCbCrConverter(int sourceOffset, int sourceLineSize, int destinationLineSize,
                          PixelFormat2 sourcePixelFormat, Rectangle2 sourceRect,
                          PixelFormat2 destinationPixelFormat, int destinationPixelSize)
    {
        super(sourceOffset, sourceLineSize, destinationLineSize, sourcePixelFormat,
              sourceRect.copy(), destinationPixelFormat, destinationPixelSize);

        for (int i = 0; i <= 255; ++i)
        {
            // These are the Y weights; the 32768 added to the blue term is 0.5 in 16.16 and makes
            // the final >> 16 round to nearest.
            lookupTable[i + 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256] = toFixedPoint(0.587) * i;
            lookupTable[i + 512] = toFixedPoint(0.114) * i + 32768;

            lookupTable[i + 768] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 1024] = -toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16, which centres chroma on 128, and 32768 - 1 rounds.
            lookupTable[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;

            lookupTable[i + 1536] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 1792] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertPixels(byte[] type, int offset, int stride, int width, int height, byte[] result, int scanLineIndex, int resultStride)
    {
        for (int y = 0; y < height; ++y)
        {
            int pos = offset + sourceLineSize * y;
            int rPos = scanLineIndex + y * resultStride;
            for (int x = 0; x < width; ++x)
            {
                int sourcePos = pos + x * sourceFormat.getChannelCount();
                final double c = type[sourcePos++] & 0xFF;
                final double m = type[sourcePos++] & 0xFF;
                final double y2 = type[sourcePos++] & 0xFF;
                final double k = type[sourcePos++] & 0xFF;

                // With the lines below, each channel works out to c * k / 255, e.g. c = 255 and k
                // = 128 give r = 128, and c = 0 gives 0 whatever k is.
                final double c2 = 1.0 - (c / 255.0);
                final double m2 = 1.0 - (m / 255.0);
                final double y3 = 1.0 - (y2 / 255.0);
                final double k2 = 1.0 - (k / 255.0);

                final byte r = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c2) * (1.0 - k2)));
                final byte g = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m2) * (1.0 - k2)));
                final byte b = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - y3) * (1.0 - k2)));

                int sum = lookupTable[(r & 0xFF) + 0];
                sum += lookupTable[(g & 0xFF) + 256];
                sum += lookupTable[(b & 0xFF) + 512];

                // For white the three Y weights total 65536, so the sum is 255 * 65536 + 32768,
                // which shifts to Y = 255.
                result[rPos++] = (byte) (sum >> 16);

                sum = lookupTable[(r & 0xFF) + 768];
                sum += lookupTable[(g & 0xFF) + 1024];
                sum += lookupTable[(b & 0xFF) + 1280];

                // The Cb weights cancel for grey, so white leaves only 8388608 + 32767, which
                // shifts to 128.
                result[rPos++] = (byte) (sum >> 16);

                sum = lookupTable[(r & 0xFF) + 1280];
                sum += lookupTable[(g & 0xFF) + 1536];
                sum += lookupTable[(b & 0xFF) + 1792];

                // Red reuses the block at 1280 (weight 0.5 plus the 128 offset); the green and
                // blue weights also total 32768 in fixed point, so white again gives 128.
                result[rPos++] = (byte) (sum >> 16);
            }
        }
    }

    private static int toFixedPoint(double input)
    {
        // Rounds to the nearest 1/65536, e.g. 0.299 becomes 19595.
        return (int) (input * 65536 + 0.5);
    }
}
