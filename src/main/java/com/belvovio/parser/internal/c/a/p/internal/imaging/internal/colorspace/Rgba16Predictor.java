/*
 * Reconstructs rows of RGBA pixels whose four 16-bit samples are stored as differences from the
 * previous pixel. It writes each pixel as a packed 64-bit value with the colour divided back out
 * of alpha. Four running totals carry the reconstruction from pixel to pixel: writePixels decodes
 * and writes a run, onSegment advances the totals over a run without writing, and onRowStart
 * zeroes them. Each row therefore restarts from zero, and the runs of a row must arrive in
 * left-to-right order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.shaded.core.graphics.internal.imaging.internal.utils.TypeUtils;

public class Rgba16Predictor extends RasterConverter {
    /**
     * bytesPerSample is the per-pixel stride in bytes; with 64 bits per pixel it is 8, matching
     * the eight bytes read for each pixel.
     */
    public Rgba16Predictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, int byteOrder) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
        this.bytesPerSample = bitsPerPixel / 8;
        // 18761 (0x4949, "II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
    }

    private final int bytesPerSample;
    private final boolean littleEndian;

    /**
     * Running per-channel totals, each kept within 0..65535; they carry over between calls within
     * one row.
     */
    private int accumulatedRed;
    private int accumulatedGreen;
    private int accumulatedBlue;
    private int accumulatedAlpha;

    @Override
    protected void writePixels(Object dst, int[] pos, ByteAccessor ba, int bOffset, int xStart, int pixelCount) {
        long[] destBuffer = TypeUtils.castTo(dst, long[].class);
        int offset = bOffset;
        int r = this.accumulatedRed;
        int g = this.accumulatedGreen;
        int b = this.accumulatedBlue;
        int a =  this.accumulatedAlpha;

        boolean littleEndian = this.littleEndian;
        for (int i = 0; i < pixelCount; i++) {
            int br, bg, ba_, bb;
            // Each channel is built from two bytes in the configured byte order, giving an
            // unsigned value in 0..65535.
            if (littleEndian) {
                br = ((ba.getByte(offset + 1) & 0xff) << 8) | (ba.getByte(offset + 0) & 0xff);
                bg = ((ba.getByte(offset + 3) & 0xff) << 8) | (ba.getByte(offset + 2) & 0xff);
                bb = ((ba.getByte(offset + 5) & 0xff) << 8) | (ba.getByte(offset + 4) & 0xff);
                ba_ = ((ba.getByte(offset + 7) & 0xff) << 8) | (ba.getByte(offset + 6) & 0xff);
            } else {
                br = ((ba.getByte(offset + 0) & 0xff) << 8) | (ba.getByte(offset + 1) & 0xff);
                bg = ((ba.getByte(offset + 2) & 0xff) << 8) | (ba.getByte(offset + 3) & 0xff);
                bb = ((ba.getByte(offset + 4) & 0xff) << 8) | (ba.getByte(offset + 5) & 0xff);
                ba_ = ((ba.getByte(offset + 6) & 0xff) << 8) | (ba.getByte(offset + 7) & 0xff);
            }

            // Adding the difference and masking wraps the total modulo 65536, e.g. a total of
            // 65530 plus 10 gives 4.
            r = (r + br) & 0xffff;
            g = (g + bg) & 0xffff;
            b = (b + bb) & 0xffff;
            a = (a + ba_) & 0xffff;

            // the accumulated values stay unscaled for the next pixel
            int outR = r;
            int outG = g;
            int outB = b;
            float invA;
            // Colour is rescaled by 65535/alpha with rounding; for alpha 32768 and red 16384,
            // 16384 * 1.99997 + 0.5 gives 32768. Zero alpha leaves the colour totals unchanged and
            // avoids dividing by zero.
            if (a != 0) {
                invA = 65535F / a;
                outR = TypeUtils.toInt((r * invA) + 0.5);
                outG = TypeUtils.toInt((g * invA) + 0.5);
                outB = TypeUtils.toInt((b * invA) + 0.5);
                // When a colour total exceeds alpha, the scaled value passes 65535, so it is
                // clamped to 16 bits.
                if (outR > 65535) outR = 65535;
                if (outG > 65535) outG = 65535;
                if (outB > 65535) outB = 65535;
            }

            // Alpha occupies bits 48-63, red 32-47, green 16-31 and blue 0-15.
            destBuffer[pos[0]++] = ((long)a << 48) | ((long)outR << 32) | ((long)outG << 16) | ((long)outB);
            offset += bytesPerSample;
        }

        this.accumulatedRed = r;
        this.accumulatedGreen = g;
        this.accumulatedBlue = b;
        this.accumulatedAlpha = a;
    }

    /**
     * Advances the totals over pixels that produce no output, so later pixels of the same row
     * still add to correct totals. The short casts make high values negative, but after the 0xffff
     * mask the totals equal those writePixels would reach.
     */
    @Override
    protected void onSegment(ByteAccessor ba, int bOffset, int xStart, int pixelCount) {
        int offset = bOffset;
        boolean littleEndian = this.littleEndian;
        short br, bg, bb, ba_;
        int r = this.accumulatedRed;
        int g = this.accumulatedGreen;
        int b = this.accumulatedBlue;
        int a = this.accumulatedAlpha;

        for (int i = 0; i < pixelCount; i++) {
            if (littleEndian) {
                br = (short) (((ba.getByte(offset + 1) & 0xff) << 8) | (ba.getByte(offset + 0) & 0xff));
                bg = (short) (((ba.getByte(offset + 3) & 0xff) << 8) | (ba.getByte(offset + 2) & 0xff));
                bb = (short) (((ba.getByte(offset + 5) & 0xff) << 8) | (ba.getByte(offset + 4) & 0xff));
                ba_ = (short) (((ba.getByte(offset + 7) & 0xff) << 8) | (ba.getByte(offset + 6) & 0xff));
            } else {
                br = (short) (((ba.getByte(offset + 0) & 0xff) << 8) | (ba.getByte(offset + 1) & 0xff));
                bg = (short) (((ba.getByte(offset + 2) & 0xff) << 8) | (ba.getByte(offset + 3) & 0xff));
                bb = (short) (((ba.getByte(offset + 4) & 0xff) << 8) | (ba.getByte(offset + 5) & 0xff));
                ba_ = (short) (((ba.getByte(offset + 6) & 0xff) << 8) | (ba.getByte(offset + 7) & 0xff));
            }

            r = (r + br) & 0xffff;
            g = (g + bg) & 0xffff;
            b = (b + bb) & 0xffff;
            a = (a + ba_) & 0xffff;

            offset += bytesPerSample;
        }

        this.accumulatedRed = r;
        this.accumulatedGreen = g;
        this.accumulatedBlue = b;
        this.accumulatedAlpha = a;
    }

    /**
     * Zeroing the totals makes the first pixel of each row an absolute value rather than a
     * difference.
     */
    @Override
    protected void onRowStart() {
        this.accumulatedAlpha = this.accumulatedRed = this.accumulatedGreen = this.accumulatedBlue = 0;
    }
}
