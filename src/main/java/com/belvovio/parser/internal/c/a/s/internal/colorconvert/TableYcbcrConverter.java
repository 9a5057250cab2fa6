/*
 * Converts RGB to one luma byte per pixel using the same 16.16 fixed-point weighting as
 * FixedPointYcbcrConverter, so a frame of n pixels becomes n bytes. Byte triples go through
 * convertBytes and 0xRRGGBB ints through packPixels.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.FrameLoader;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class TableYcbcrConverter extends ColorConverter {

    /**
     * Filled once by the static initializer in eight 256-entry blocks. Luma reads the blocks at 0,
     * 256 and 512, which hold the R, G and B weights.
     */
    private static final int[] lookupTable = new int[2048];

    // Per-channel coefficient tables in 16.16 fixed point, 256 entries each.
    static {
        int[] lookupTable = TableYcbcrConverter.lookupTable;

        for (int i = 0; i <= 255; ++i) {
            lookupTable[i + 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256] = toFixedPoint(0.587) * i;
            // The 32768 in the blue block is one half in 16.16 and rounds the summed luma once per
            // pixel. White (255, 255, 255) sums to about 255 * 65536 + 32768, which shifts down to
            // 255.
            lookupTable[i + 512] = toFixedPoint(0.114) * i + 32768;
            lookupTable[i + 768] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 1024] = -toFixedPoint(0.33126) * i;
            lookupTable[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            lookupTable[i + 1536] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 1792] = -toFixedPoint(0.08131) * i;
        }

    }

    public TableYcbcrConverter(FrameLoader transform) {
        this.transform = transform;
        this.colorSpace = PixelFormat2.getGrayscale();
    }

    @Override
    protected void convertBytes(byte[] bytesIn, byte[] bytesOut) {
        // Writes one byte per input triple, so output needs at least input.length / 3 bytes.
        int outputIndex = 0;
        int[] table = TableYcbcrConverter.lookupTable;

        for (int i = 0; i < bytesIn.length; i += 3) {
            byte r = bytesIn[i];
            byte g = bytesIn[i + 1];
            byte b = bytesIn[i + 2];
            int y = (table[(r & 0xFF) + 0] + table[(g & 0xFF) + 256] + table[(b & 0xFF) + 512]) >> 16;
            bytesOut[outputIndex++] = (byte) y;
        }
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        int colorIndex = 0;
        byte[] colors = new byte[pixels.length];
        int[] table = TableYcbcrConverter.lookupTable;

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            byte r = (byte) (color >> 16 & 0xFF);
            byte g = (byte) (color >> 8 & 0xFF);
            byte b = (byte) (color & 0xFF);
            int y = (table[(r & 0xFF) + 0] + table[(g & 0xFF) + 256] + table[(b & 0xFF) + 512]) >> 16;
            colors[colorIndex++] = (byte) y;
        }

        return colors;
    }

    private static int toFixedPoint(double value) {
        // Multiplies by 65536 to move the coefficient into 16.16 fixed point, adding 0.5 before
        // ObjectCasts.toInt32.
        return ObjectCasts.toInt32((double) (value * 65536.0 + 0.5), 14);
    }


}
