/*
 * Converts RGB to three YCbCr bytes per pixel using integer arithmetic. A shared table holds each
 * coefficient times every byte value in 16.16 fixed point, so each output channel is three
 * lookups, a sum and a right shift by 16. Byte triples go through convertBytes and 0xRRGGBB ints
 * through packPixels, with identical math.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.port.lib.internal.imaging.ImagingException;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.FrameLoader;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class FixedPointYcbcrConverter extends ColorConverter {

    /**
     * Eight blocks of 256 entries. The Y terms for R, G and B are at 0, 256 and 512, the Cb terms
     * at 768, 1024 and 1280, and the Cr terms for G and B at 1536 and 1792. Block 1280 also serves
     * as the Cr term for R, because both coefficients are 0.5.
     */
    protected static final int[] lookupTable = buildLookupTable();

    public FixedPointYcbcrConverter(FrameLoader transform) {
        this.transform = transform;
        this.colorSpace = PixelFormat2.getYCbCr();
    }

    // Per-channel coefficient tables in 16.16 fixed point, 256 entries each.
    private static int[] buildLookupTable() {
        int[] table = new int[2048];

        for (int i = 0; i <= 255; ++i) {
            table[i + 0] = toFixedPoint(0.299) * i;
            table[i + 256] = toFixedPoint(0.587) * i;
            // 32768 is one half in 16.16, so adding it once per pixel rounds Y after the shift.
            table[i + 512] = toFixedPoint(0.114) * i + 32768;
            table[i + 768] = -toFixedPoint(0.16874) * i;
            table[i + 1024] = -toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16, which centres Cb and Cr on 128 after the shift. For (0, 0, 0)
            // input, Cb is (8388608 + 32767) >> 16 = 128.
            table[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            table[i + 1536] = -toFixedPoint(0.41869) * i;
            table[i + 1792] = -toFixedPoint(0.08131) * i;
        }

        return table;
    }

    private static int toFixedPoint(double value) {
        // Multiplies by 65536 to move the coefficient into 16.16 fixed point, adding 0.5 before
        // ObjectCasts.toInt32.
        return ObjectCasts.toInt32(value * 65536.0 + 0.5, 14);
    }

    @Override
    protected void convertBytes(byte[] bytesIn, byte[] bytesOut) {
        // Three bytes in give three bytes out for each pixel, so the two arrays must be the same
        // length; unequal lengths throw ImagingException.
        if (bytesIn.length != bytesOut.length) {
            throw new ImagingException("Cannot convert colors.");
        } else {
            int colorIndex = 0;
            int[] table = lookupTable;

            for (int i = 0; i < bytesIn.length; i += 3) {
                int r = bytesIn[i] & 0xFF;
                int g = bytesIn[i + 1] & 0xFF;
                int b = bytesIn[i + 2] & 0xFF;
                // For byte inputs the sums stay within 24 bits, so the int addition cannot
                // overflow, and >> 16 keeps the integer part.
                bytesOut[colorIndex++] = (byte) (table[r + 0] + table[g + 256] + table[b + 512] >> 16);
                bytesOut[colorIndex++] = (byte) (table[r + 768] + table[g + 1024] + table[b + 1280] >> 16);
                bytesOut[colorIndex++] = (byte) (table[r + 1280] + table[g + 1536] + table[b + 1792] >> 16);
            }
        }
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] result = new byte[pixels.length * 3];
        int resultIndex = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            byte r = (byte) (color >> 16 & 0xFF);
            byte g = (byte) (color >> 8 & 0xFF);
            byte b = (byte) (color & 0xFF);
            int y = (lookupTable[(r & 0xFF) + 0] + lookupTable[(g & 0xFF) + 256] + lookupTable[(b & 0xFF) + 512]) >> 16;
            int cb = (lookupTable[(r & 0xFF) + 768] + lookupTable[(g & 0xFF) + 1024] + lookupTable[(b & 0xFF) + 1280]) >> 16;
            int cr = (lookupTable[(r & 0xFF) + 1280] + lookupTable[(g & 0xFF) + 1536] + lookupTable[(b & 0xFF) + 1792]) >> 16;
            result[resultIndex++] = (byte) y;
            result[resultIndex++] = (byte) cb;
            result[resultIndex++] = (byte) cr;
        }
        return result;
    }

}
