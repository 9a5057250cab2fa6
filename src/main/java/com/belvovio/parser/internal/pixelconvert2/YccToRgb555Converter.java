/*
 * Converts three-byte Y, Cb, Cr pixels to two-byte 5-5-5 words. The constructor builds lookup
 * tables once, holding each term of the colour equations as a 16.16 fixed-point integer.
 * convertLine then only adds table entries, shifts, clamps each channel to 0..255 and packs the
 * word as Rgb24ToRgb555Converter does.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YccToRgb555Converter extends BaseColorConverter {
    public static final double LUMA_RED = 0.299d;
    public static final double LUMA_GREEN = 0.587d;
    public static final double LUMA_BLUE = 0.114d;
    protected static final int BITS_16 = 16;
    protected static final int BASE_INDEX = 0;
    protected static final int GREEN_LUMA_OFFSET = 256;
    protected static final int BLUE_LUMA_OFFSET = 512;
    protected static final int RED_CR_OFFSET = 768;
    protected static final int GREEN_CB_OFFSET = 1024;
    protected static final int GREEN_CR_OFFSET = 1280;
    protected static final int BLUE_CB_OFFSET = 1536;
    /**
     * These weights sum to 1. Their initializers have already run when the constructor calls
     * initTables.
     */
    protected double lumaRed = 0.299d;
    protected double lumaGreen = LUMA_GREEN;
    protected double lumaBlue = 0.114d;
    protected int[] lookupTable;
    private static final int BITS_8 = 8;
    private static final int TABLE_SIZE = 256;
    private static final int LOOKUP_LENGTH = 1792;
    private static final int CHROMA_CENTER = 128;
    private static final int FIXED_ONE = 65536;
    private static final int MASK_5BIT = 31;
    private static final int RGB_BYTES = 3;

    public YccToRgb555Converter() {
        initTables();
    }

    private void initTables() {
        // With the default weights these factors come to about 1.402, 0.344, 0.714 and 1.772.
        double redCr = 2.0d - (2.0d * this.lumaRed);
        double greenCb = (this.lumaBlue * (2.0d - (2.0d * this.lumaBlue))) / this.lumaGreen;
        double greenCr = (this.lumaRed * (2.0d - (2.0d * this.lumaRed))) / this.lumaGreen;
        double blueCb = 2.0d - (2.0d * this.lumaBlue);
        // The table has seven 256-entry segments: luma at 0, 256 and 512, then red-Cr, green-Cb,
        // green-Cr and blue-Cb at their offsets.
        this.lookupTable = new int[LOOKUP_LENGTH];
        for (int i = 0; i < 256; i++) {
            // Luma is i shifted left 16 bits, so Y keeps its value after the final right shift.
            this.lookupTable[i + 0] = 65536 * i;
            this.lookupTable[i + GREEN_LUMA_OFFSET] = 65536 * i;
            this.lookupTable[i + BLUE_LUMA_OFFSET] = 65536 * i;
            // Chroma is centred on 128, so a byte of 128 adds zero. The green terms are negated
            // because the formula subtracts them.
            this.lookupTable[i + RED_CR_OFFSET] = toFixedPoint(redCr) * (i - 128);
            this.lookupTable[i + GREEN_CB_OFFSET] = -toFixedPoint(greenCb) * (i - 128);
            this.lookupTable[i + GREEN_CR_OFFSET] = -toFixedPoint(greenCr) * (i - 128);
            this.lookupTable[i + BLUE_CB_OFFSET] = toFixedPoint(blueCb) * (i - 128);
        }
    }

    private static int toFixedPoint(double value) {
        // Returns the value in 16.16 fixed point; 1.402 becomes about 91881.
        return TypeUtils.toInt((value * 65536.0d) + 0.5d, 14);
    }

    @Override
    protected void convertLine(byte[] data, int dataOffset, int bitOffset, int pixelsPerLine, int lineCount, byte[] outputData, int outputOffset, int outputStride) {
        for (int y = 0; y < lineCount; y++) {
            int sourceLine = dataOffset + (this.sourceLineSize * y);
            int destLine = outputOffset + (y * outputStride);
            for (int x = 0; x < pixelsPerLine; x++) {
                int sourceOffset = sourceLine + (x * 3);
                int sourceOffset2 = sourceOffset + 1;
                byte yy = data[sourceOffset];
                byte cb = data[sourceOffset2];
                byte cr = data[sourceOffset2 + 1];
                // For Y 100 and Cr 255, the red term is about 1.402 * 127 = 178, so r is about 278
                // before the clamp below. The shift by 16 drops the fraction.
                int r = (this.lookupTable[(yy & 255) + 0] + this.lookupTable[(cr & 255) + RED_CR_OFFSET]) >> 16;
                int g = ((this.lookupTable[(yy & 255) + GREEN_LUMA_OFFSET] + this.lookupTable[(cb & 255) + GREEN_CB_OFFSET]) + this.lookupTable[(cr & 255) + GREEN_CR_OFFSET]) >> 16;
                int b = (this.lookupTable[(yy & 255) + BLUE_LUMA_OFFSET] + this.lookupTable[(cb & 255) + BLUE_CB_OFFSET]) >> 16;
                // The chroma terms can push a channel below 0 or above 255, so each is clamped.
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                int pixel = (31 & TypeUtils.toInt((b / 8.225806451612904d) + 0.5d, 14)) | ((31 & TypeUtils.toInt((g / 8.225806451612904d) + 0.5d, 14)) << 5) | ((31 & TypeUtils.toInt((r / 8.225806451612904d) + 0.5d, 14)) << 10);
                int lowIndex = destLine;
                int highIndex = destLine + 1;
                outputData[lowIndex] = (byte) (pixel & 255);
                destLine = highIndex + 1;
                outputData[highIndex] = (byte) ((pixel & 0xff00) >> 8);
            }
        }
    }
}
