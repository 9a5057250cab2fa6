/*
 * Converts red, green, blue byte triples to Y, Cb, Cr bytes using a 2048-entry table of
 * pre-multiplied fixed-point terms built in onInitialize, which must run before convertLine. Each
 * output byte is the sum of three table entries shifted right by 16. The table and loop match
 * those of YCbCrConverterBase and RgbToYCbCrConverter except that source bytes are read red first.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class RgbToYCbCrDirectConverter extends ColorConverter {
    private static final int BLUE_CB_OFFSET = 1280;
    private static final int BLUE_CR_OFFSET = 1792;
    private static final int BLUE_Y_OFFSET = 512;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int CHROMA_BIAS = 8388608;
    private static final int GREEN_CB_OFFSET = 1024;
    private static final int GREEN_CR_OFFSET = 1536;
    private static final int GREEN_Y_OFFSET = 256;
    private static final int ROUNDING_HALF = 32768;
    private static final int RED_CB_OFFSET = 768;
    private static final int RED_CR_OFFSET = 1280;
    private static final int RED_Y_OFFSET = 0;
    private static final int TABLE_SIZE = 2048;
    /**
     * Eight 256-entry blocks of value times a weight in 16.16 fixed point: Y weights at 0, 256 and
     * 512, Cb at 768, 1024 and 1280, Cr at 1280, 1536 and 1792.
     */
    private int[] lookupTable;

    @Override
    protected void onInitialize() {
        this.lookupTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; ) {
            this.lookupTable[i + 0] = toFixedPoint(0.299D) * i;
            this.lookupTable[i + 256] = toFixedPoint(0.587D) * i;
            // Half of 65536, added once per Y sum, rounds the shifted result to nearest.
            this.lookupTable[i + 512] = toFixedPoint(0.114D) * i + 32768;
            this.lookupTable[i + 768] = -toFixedPoint(0.16874D) * i;
            this.lookupTable[i + 1024] = -toFixedPoint(0.33126D) * i;
            // Cb's blue weight and Cr's red weight are both 0.5, so one block serves both; it adds
            // 128 << 16 plus just under one half, so a gray pixel gets chroma 128.
            this.lookupTable[i + 1280] = toFixedPoint(0.5D) * i + 8388608 + 32768 - 1;
            this.lookupTable[i + 1536] = -toFixedPoint(0.41869D) * i;
            this.lookupTable[i + 1792] = -toFixedPoint(8.131E-002D) * i;
            i++;
        }
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        for (int row = 0; row < sourceHeight; ) {
            int lineStart = sourceY + sourceLineSize * row;
            int targetIndex = row * targetHeight + targetY;
            int sourceIndex = lineStart;
            for (int x = 0; x < sourceWidth; x++) {
                byte red = sourceBuffer[sourceIndex++];
                byte green = sourceBuffer[sourceIndex++];
                byte blue = sourceBuffer[sourceIndex++];
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 0] + this.lookupTable[(green & 0xFF) + 256] + this.lookupTable[(blue & 0xFF) + 512] >> 16);
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 768] + this.lookupTable[(green & 0xFF) + 1024] + this.lookupTable[(blue & 0xFF) + 1280] >> 16);
                targetBuffer[targetIndex++] = (byte) (this.lookupTable[(red & 0xFF) + 1280] + this.lookupTable[(green & 0xFF) + 1536] + this.lookupTable[(blue & 0xFF) + 1792] >> 16);
            }
            row++;
        }
    }

    /**
     * Scales to 16.16 fixed point with 0.5 added before the int conversion, e.g. 0.5 gives
     * 32768.5.
     */
    private static int toFixedPoint(double value) {
        return TypeUtils.castToInt(value * 0x10000 + 0.5D, 14);
    }
}
