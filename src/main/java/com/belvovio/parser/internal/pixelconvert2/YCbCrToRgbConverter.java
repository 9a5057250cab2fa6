/*
 * Converts Y, Cb, Cr byte triples to red, green, blue bytes using a fixed-point lookup table built
 * once in the constructor from the luma weights. Each output channel is its luma entry plus one or
 * two chroma terms, shifted right 16 bits and clamped to 0..255. The table has seven 256-entry
 * blocks: three identical luma blocks, then Cr-to-red, Cb-to-green, Cr-to-green and Cb-to-blue.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YCbCrToRgbConverter extends RgbConverterBase {
    public static final double RED_LUMA_WEIGHT = 0.299D;
    public static final double GREEN_LUMA_WEIGHT = 0.587D;
    public static final double BLUE_LUMA_WEIGHT = 0.114D;
    private static final int BITS_PER_SAMPLE = 8;
    private static final int SAMPLE_COUNT = 256;
    private static final int FIXED_POINT_ONE = 65536;
    private static final int CHROMA_OFFSET = 128;
    private static final int TABLE_SIZE = 1792;
    protected static final int FIXED_POINT_SHIFT = 16;
    protected static final int RED_OFFSET = 0;
    protected static final int GREEN_OFFSET = 256;
    protected static final int BLUE_OFFSET = 512;
    protected static final int CR_RED_OFFSET = 768;
    protected static final int CB_GREEN_OFFSET = 1024;
    protected static final int CR_BLUE_OFFSET = 1280;
    protected static final int CB_BLUE_OFFSET = 1536;
    /**
     * Read only by initTables from the constructor; field initializers run first, so these
     * defaults are what the table is built from.
     */
    protected double redWeight = 0.299D;
    protected double greenWeight = 0.587D;
    protected double blueWeight = 0.114D;
    protected int[] lookupTable;

    public YCbCrToRgbConverter() {
        initTables();
    }

    private void initTables() {
        // With the default weights these give about 1.402, 0.344, 0.714 and 1.772.
        double crRedScale = 2.0D - 2.0D * this.redWeight;
        double cbGreenScale = this.blueWeight * (2.0D - 2.0D * this.blueWeight) / this.greenWeight;
        double crGreenScale = this.redWeight * (2.0D - 2.0D * this.redWeight) / this.greenWeight;
        double cbBlueScale = 2.0D - 2.0D * this.blueWeight;
        this.lookupTable = new int[TABLE_SIZE];
        for (int value = 0; value < SAMPLE_COUNT; ) {
            // Luma blocks are plain value << 16 with no rounding bias, so the later shift floors
            // the sum.
            this.lookupTable[value + 0] = 0x10000 * value;
            this.lookupTable[value + 256] = 0x10000 * value;
            this.lookupTable[value + 512] = 0x10000 * value;
            // Chroma terms are centred on 128: a Cb or Cr of 128 contributes 0, and Cr = 255 adds
            // about 127 * 1.402 = 178 to red.
            this.lookupTable[value + 768] = toFixedPoint(crRedScale) * (value - CHROMA_OFFSET);
            this.lookupTable[value + 1024] = -toFixedPoint(cbGreenScale) * (value - CHROMA_OFFSET);
            this.lookupTable[value + 1280] = -toFixedPoint(crGreenScale) * (value - CHROMA_OFFSET);
            this.lookupTable[value + 1536] = toFixedPoint(cbBlueScale) * (value - CHROMA_OFFSET);
            value++;
        }
    }

    private static int toFixedPoint(double value) {
        return TypeUtils.castToInt(value * 0x10000 + 0.5D, 14);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        int maxValue = 255;
        // Rows are sourceLineSize bytes apart in the source and targetHeight bytes apart in the
        // target; bytes are read Y, Cb, Cr and written R, G, B.
        for (int row = 0; row < sourceHeight; row++) {
            int sourceIndex = sourceY + sourceLineSize * row;
            int targetIndex = targetY + targetHeight * row;
            for (int x = 0; x < sourceWidth; x++) {
                byte luma = sourceBuffer[sourceIndex++];
                byte cb = sourceBuffer[sourceIndex++];
                byte cr = sourceBuffer[sourceIndex++];
                // Example: Y = 100 with Cr = 255 gives red of about 278 before clamping; the shift
                // rounds toward negative infinity, so small negative sums become -1 and then 0.
                int red = this.lookupTable[(luma & 0xFF) + 0] + this.lookupTable[(cr & 0xFF) + 768] >> 16;
                int green = this.lookupTable[(luma & 0xFF) + 256] + this.lookupTable[(cb & 0xFF) + 1024] + this.lookupTable[(cr & 0xFF) + 1280] >> 16;
                int blue = this.lookupTable[(luma & 0xFF) + 512] + this.lookupTable[(cb & 0xFF) + 1536] >> 16;
                if (red < 0) {
                    red = 0;
                } else if (red > maxValue) {
                    red = maxValue;
                }
                if (green < 0) {
                    green = 0;
                } else if (green > maxValue) {
                    green = maxValue;
                }
                if (blue < 0) {
                    blue = 0;
                } else if (blue > maxValue) {
                    blue = maxValue;
                }
                // Values are already clamped to 0..255, so the byte cast keeps them exact as
                // unsigned bytes.
                targetBuffer[targetIndex++] = (byte) red;
                targetBuffer[targetIndex++] = (byte) green;
                targetBuffer[targetIndex++] = (byte) blue;
            }
        }
    }
}
