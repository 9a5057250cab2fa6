/*
 * Reconstructs rows of 8-bit RGBA pixels stored as byte differences from the previous pixel, and
 * writes them as packed ARGB ints with the colour divided back out of alpha. Four byte-sized
 * totals carry the running sum across calls: writePixels decodes and outputs, onSegment only
 * advances the totals, and onRowStart resets them to zero for each row.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.shaded.core.graphics.internal.imaging.internal.utils.TypeUtils;

public class Rgba8Predictor extends PredictorBase {
    /**
     * Stored as bytes, so every read masks with 0xff to get the unsigned range 0..255.
     */
    private byte accumulatedRed;
    private byte accumulatedGreen;
    private byte accumulatedBlue;
    private byte accumulatedAlpha;

    public Rgba8Predictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
    }

    @Override
    protected void writePixels(Object dst, int[] pos, ByteAccessor ba, int bOffset, int xStart, int pixelCount) {
        int[] destBuffer = TypeUtils.castTo(dst, int[].class);
        int r = this.accumulatedRed & 0xff;
        int g = this.accumulatedGreen & 0xff;
        int b = this.accumulatedBlue & 0xff;
        int a = this.accumulatedAlpha & 0xff;
        int offset = bOffset;
        double invA = 0D;
        int clampedR = 0;
        int clampedG = 0;
        int clampedB = 0;

        for (int i = 0; i < pixelCount; i++) {
            // Casting the sum to byte wraps it modulo 256, e.g. a total of 250 plus 10 gives 4;
            // within each pixel the samples are ordered R, G, B, A.
            a = ((byte)((ba.getByte(offset + 3) & 0xff) + a)) & 0xff;
            r = ((byte)((ba.getByte(offset + 0) & 0xff) + r)) & 0xff;
            g = ((byte)((ba.getByte(offset + 1) & 0xff) + g)) & 0xff;
            b = ((byte)((ba.getByte(offset + 2) & 0xff) + b)) & 0xff;

            // Zero alpha leaves the factor at 0, so every colour channel comes out 0. For alpha
            // 128 and red 64, 64 * 255 / 128 + 0.5 gives 128.
            invA = 0D;
            if (a != 0) {
                invA = 255D / a;
            }
            clampedR = TypeUtils.toInt((r * invA) + 0.5);
            clampedG = TypeUtils.toInt((g * invA) + 0.5);
            clampedB = TypeUtils.toInt((b * invA) + 0.5);

            // When a colour total exceeds alpha, the scaled value passes 255, so it is clamped to
            // fit its byte.
            if (clampedR > 255) clampedR = 255;
            if (clampedG > 255) clampedG = 255;
            if (clampedB > 255) clampedB = 255;

            // Alpha goes in the top byte, followed by red, green and blue.
            destBuffer[pos[0]++] = (a << 24) | (clampedR << 16) | (clampedG << 8) | clampedB;
            offset += this.bytesPerSample;
        }

        this.accumulatedRed = (byte)(r & 0xff);
        this.accumulatedGreen = (byte)(g & 0xff);
        this.accumulatedBlue = (byte)(b & 0xff);
        this.accumulatedAlpha = (byte)(a & 0xff);
    }

    /**
     * Applies the same wrapping sums as writePixels without producing output, which keeps the
     * totals correct for pixels later in the row.
     */
    @Override
    protected void onSegment(ByteAccessor ba, int bOffset, int xStart, int pixelCount) {
        int r = this.accumulatedRed & 0xff;
        int g = this.accumulatedGreen & 0xff;
        int b = this.accumulatedBlue & 0xff;
        int a = this.accumulatedAlpha & 0xff;

        int offset = bOffset;
        for (int i = 0; i < pixelCount; i++) {
            a = ((byte)((ba.getByte(offset + 3) & 0xff) + a)) & 0xff;
            r = ((byte)((ba.getByte(offset + 0) & 0xff) + r)) & 0xff;
            g = ((byte)((ba.getByte(offset + 1) & 0xff) + g)) & 0xff;
            b = ((byte)((ba.getByte(offset + 2) & 0xff) + b)) & 0xff;

            offset += bytesPerSample;
        }

        this.accumulatedRed = (byte)(r & 0xff);
        this.accumulatedGreen = (byte)(g & 0xff);
        this.accumulatedBlue = (byte)(b & 0xff);
        this.accumulatedAlpha = (byte)(a & 0xff);
    }

    @Override
    protected void onRowStart() {
        this.accumulatedAlpha = this.accumulatedRed = this.accumulatedGreen = this.accumulatedBlue = 0;
    }
}
