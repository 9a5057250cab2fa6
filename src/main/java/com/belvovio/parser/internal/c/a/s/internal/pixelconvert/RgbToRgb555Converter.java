/*
 * Turns three-byte pixels read as Y, Cb, Cr into two-byte 5-5-5 RGB values, using 16.16
 * fixed-point tables built once in the constructor from the three weights. Each channel is a sum
 * of table entries shifted right by 16, then clamped to 0..255, cut to five bits and stored
 * little-endian.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RgbToRgb555Converter extends YCbCrConverter {
    protected double redWeight = 0.299d;
    protected double greenWeight = 0.587d;
    protected double blueWeight = 0.114d;
    protected int[] lookupTable;

    /**
     * The weight fields get their initializer values before this body runs, so the tables use
     * 0.299, 0.587 and 0.114; later changes to those fields do not rebuild lookupTable.
     */
    public RgbToRgb555Converter() {
        initTables();
    }

    private void initTables() {
        // With the default weights these come to about 1.402, 0.3441, 0.7141 and 1.772.
        double crToRed = 2.0d - (2.0d * this.redWeight);
        double cbToGreen = this.blueWeight * (2.0d - 2.0d * this.blueWeight) / this.greenWeight;
        double crToGreen = this.redWeight * (2.0d - 2.0d * this.redWeight) / this.greenWeight;
        double cbToBlue = 2.0d - (2.0d * this.blueWeight);
        // seven 256-entry fixed-point (16.16) tables: three luma copies, then the chroma terms
        this.lookupTable = new int[1792];
        for (int i = 0; i < 256; i++) {
            this.lookupTable[i + 0] = 65536 * i;
            this.lookupTable[i + 256] = 65536 * i;
            this.lookupTable[i + 512] = 65536 * i;
            // Chroma entries are centered on 128, so a Cb or Cr byte of 128 adds nothing and lower
            // bytes subtract; both green terms are negated.
            this.lookupTable[i + 768] = toFixedPoint(crToRed) * (i - 128);
            this.lookupTable[i + 1024] = (-toFixedPoint(cbToGreen)) * (i - 128);
            this.lookupTable[i + 1280] = (-toFixedPoint(crToGreen)) * (i - 128);
            this.lookupTable[i + 1536] = toFixedPoint(cbToBlue) * (i - 128);
        }
    }

    /**
     * Scales by 65536 and adds 0.5 before ObjectCasts.toInt32; for example, 1.402 becomes about
     * 91881.97 before the conversion.
     */
    private static int toFixedPoint(double d) {
        return ObjectCasts.toInt32(Double.valueOf((d * 65536.0d) + 0.5d), 14);
    }

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        int minValue = 0;
        int maxValue = 255;
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            for (int col = 0; col < width; col++) {
                int bIdx = col * 3 + srcIdx;
                byte y = src[bIdx++];
                byte cb = src[bIdx++];
                byte cr = src[bIdx++];
                int red = (this.lookupTable[(y & 255) + 0] + this.lookupTable[(cr & 255) + 768]) >> 16;
                int green = (this.lookupTable[(y & 255) + 256] + this.lookupTable[(cb & 255) + 1024] + this.lookupTable[(cr & 255) + 1280]) >> 16;
                int blue = (this.lookupTable[(y & 255) + 512] + this.lookupTable[(cb & 255) + 1536]) >> 16;
                // Clamping is needed because chroma can push past byte range: Y 255 with Cr 255
                // adds about 178 to red, giving about 433, which is cut to 255.
                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }
                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }
                // The 0x1f masks keep five bits per channel, placing blue in bits 0 to 4, green in
                // bits 5 to 9 and red in bits 10 to 14.
                int pixel = (0x1f & ObjectCasts.toInt32(Double.valueOf((blue / 8.225806451612904d) + 0.5d), 14))
                        | ((0x1f & ObjectCasts.toInt32(Double.valueOf((green / 8.225806451612904d) + 0.5d), 14)) << 5)
                        | ((0x1f & ObjectCasts.toInt32(Double.valueOf((red / 8.225806451612904d) + 0.5d), 14)) << 10);
                dst[dstIdx++] = (byte) (pixel & 255);
                dst[dstIdx++] = (byte) ((pixel & 65280) >> 8);
            }
        }
    }
}
