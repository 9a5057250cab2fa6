/*
 * Converts three-byte R, G, B pixels to three-byte Y, Cb, Cr through integer table lookups.
 * onInitialize must run before convertLine to fill yccTable. Each output byte is then the sum of
 * three table entries, shifted right by 16.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RgbToYCbCrConverter extends ColorConverter {
    private int[] yccTable;

    /**
     * Turns a coefficient into 16.16 fixed point; for example, 0.299 becomes about 19595.
     */
    private static int toFixed(double val) {
        return ObjectCasts.toInt32(val * 65536.0 + 0.5, 14);
    }

    @Override
    protected void onInitialize() {
        // Eight 256-entry fixed-point (16.16) tables for the Y, Cb and Cr coefficients.
        this.yccTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            this.yccTable[i + 0] = toFixed(0.299) * i;
            this.yccTable[i + 256] = toFixed(0.587) * i;
            // 32768 is 0.5 in 16.16, so the later shift rounds Y to the nearest integer.
            this.yccTable[i + 512] = (toFixed(0.114) * i) + 32768;
            this.yccTable[i + 768] = -toFixed(0.16874) * i;
            this.yccTable[i + 1024] = -toFixed(0.33126) * i;
            // 8388608 is 128 << 16, the chroma offset, and 32767 is just under one half. This 0.5
            // table serves both the blue term of Cb and the red term of Cr.
            this.yccTable[i + 1280] = ((toFixed(0.5) * i) + 8388608) + 32768 - 1;
            this.yccTable[i + 1536] = -toFixed(0.41869) * i;
            this.yccTable[i + 1792] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int j = 0; j < height; j++) {
            int i = srcOffset + (this.sourceLineSize * j);
            int t = (j * destStride) + destOffset;
            int r = i;
            for (int w = 0; w < width; w++) {
                byte red = src[r++];
                byte green = src[r++];
                byte blue = src[r++];
                // Java adds before shifting. For example, pure red gives (19595 * 255 + 32768) >>
                // 16 = 76.
                dest[t++] = (byte) ((this.yccTable[(red & 255) + 0] + this.yccTable[(green & 255) + 256]) + this.yccTable[(blue & 255) + 512] >> 16);
                dest[t++] = (byte) ((this.yccTable[(red & 255) + 768] + this.yccTable[(green & 255) + 1024]) + this.yccTable[(blue & 255) + 1280] >> 16);
                dest[t++] = (byte) ((this.yccTable[(red & 255) + 1280] + this.yccTable[(green & 255) + 1536]) + this.yccTable[(blue & 255) + 1792] >> 16);
            }
        }
    }
}
