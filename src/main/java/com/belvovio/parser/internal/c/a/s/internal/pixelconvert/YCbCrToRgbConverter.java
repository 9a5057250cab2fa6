/*
 * Converts 3-byte Y, Cb, Cr pixels to 3-byte red, green, blue pixels using fixed-point lookup
 * tables. The constructor derives four chroma factors from the three weight fields and fills
 * lookupTable once. convertLine then sums the table entries for each channel, shifts by 16 and
 * clamps to 0..255.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class YCbCrToRgbConverter extends YCbCrConverter {
    /**
     * The weights are read only by initTables during construction, so changing them afterwards has
     * no effect on conversion.
     */
    protected double redWeight = 0.299D;
    protected double greenWeight = 0.587D;
    protected double blueWeight = 0.114D;
    protected int[] lookupTable;

    public YCbCrToRgbConverter() {
        this.initTables();
    }

    private void initTables() {
        // With the default weights these give 1.402, about 0.34414, about 0.71414 and 1.772.
        double crToRedFactor = 2.0D - 2.0D * this.redWeight;
        double cbToGreenFactor = this.blueWeight * (2.0D - 2.0D * this.blueWeight) / this.greenWeight;
        double crToGreenFactor = this.redWeight * (2.0D - 2.0D * this.redWeight) / this.greenWeight;
        double cbToBlueFactor = 2.0D - 2.0D * this.blueWeight;
        // Seven 256-entry tables in 16.16 fixed point.
        this.lookupTable = new int[1792];

        for (int value = 0; value < 256; ++value) {
            this.lookupTable[value + 0] = 65536 * value;
            this.lookupTable[value + 256] = 65536 * value;
            this.lookupTable[value + 512] = 65536 * value;
            this.lookupTable[value + 768] = toFixedPoint(crToRedFactor) * (value - 128);
            this.lookupTable[value + 1024] = -toFixedPoint(cbToGreenFactor) * (value - 128);
            this.lookupTable[value + 1280] = -toFixedPoint(crToGreenFactor) * (value - 128);
            this.lookupTable[value + 1536] = toFixedPoint(cbToBlueFactor) * (value - 128);
        }

    }

    private static int toFixedPoint(double value) {
        // Scales the value by 65536 and adds 0.5 before ObjectCasts.toInt32; 1.402 becomes
        // 91881.972 before the conversion.
        return ObjectCasts.toInt32(Double.valueOf(value * 65536.0D + 0.5D), 14);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        int min = 0;
        int max = 255;

        for (int y = 0; y < height; ++y) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;

            for (int x = 0; x < width; ++x) {
                byte luma = source[sourceIndex++];
                byte cb = source[sourceIndex++];
                byte cr = source[sourceIndex++];
                // Example: Y 128 with Cr 255 gives 8388608 + about 91882 × 127, about 20057622,
                // which shifts to 306 and is then clamped to 255.
                int red = this.lookupTable[(luma & 255) + 0] + this.lookupTable[(cr & 255) + 768] >> 16;
                int green = this.lookupTable[(luma & 255) + 256] + this.lookupTable[(cb & 255) + 1024] + this.lookupTable[(cr & 255) + 1280] >> 16;
                int blue = this.lookupTable[(luma & 255) + 512] + this.lookupTable[(cb & 255) + 1536] >> 16;
                // Values below 0, which the arithmetic right shift keeps negative, become 0;
                // values above 255 become 255.
                if (red < min) {
                    red = 0;
                } else if (red > max) {
                    red = max;
                }

                if (green < min) {
                    green = 0;
                } else if (green > max) {
                    green = max;
                }

                if (blue < min) {
                    blue = 0;
                } else if (blue > max) {
                    blue = max;
                }

                // Output order is red, green, blue, three bytes per pixel.
                destination[destinationIndex++] = (byte) red;
                destination[destinationIndex++] = (byte) green;
                destination[destinationIndex++] = (byte) blue;
            }
        }

    }
}
