/*
 * Decodes horizontally delta-coded pixels of four 16-bit samples into packed 32-bit ARGB ints.
 * Each sample is read in the byte order chosen at construction, added modulo 65536 to the total
 * kept for the previous pixel, then scaled to 0..255. The four running totals live in fields, so
 * one row can be split over several writePixels and onSegment calls; onSegment updates the totals
 * without writing pixels. onRowStart sets all four totals to zero, which must happen before each
 * row's first pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class DeltaRgba64ArgbDecoder extends RasterConverter {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Accumulated value of the first sample, kept masked into 0..65535; both methods load it into
     * the local named alpha.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;

    public DeltaRgba64ArgbDecoder(int samplesPerPixel, int width, int height, Rectangle2 rect, int byteOrder) {
        super(samplesPerPixel, width, height, rect.Clone());
        // A first argument of 64 gives an 8-byte stride, matching the eight bytes read for each
        // pixel.
        this.bytesPerPixel = samplesPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int[] bytes = TypeUtils.cast(result, int[].class);
        // The locals start from the stored totals, so a zero count writes the same totals back.
        int alpha = this.runningRed;
        int r = this.runningGreen;
        int g = this.runningBlue;
        int rgb = this.runningAlpha;


        boolean lEndian = this.littleEndian;

        final float maxByteDouble = 0.0038910506F;

        for (int ax = 0; ax < count; ++ax) {
            int sampleRed;
            int sampleGreen;
            int sampleBlue;
            int sampleAlpha;
            if (lEndian) {
                // Little-endian: the byte at offset+1 is the high byte, so the bytes 0x34, 0x12
                // give 0x1234; each pixel reads offsets 0 through 7.
                sampleRed = ((data.getByte(streamOffset + 1) & 255) << 8) | (data.getByte(streamOffset) & 255);
                sampleGreen = ((data.getByte(streamOffset + 3) & 255) << 8) | (data.getByte(streamOffset + 2) & 255);
                sampleBlue = ((data.getByte(streamOffset + 5) & 255) << 8) | (data.getByte(streamOffset + 4) & 255);
                sampleAlpha = ((data.getByte(streamOffset + 7) & 255) << 8) | (data.getByte(streamOffset + 6) & 255);
            } else {
                sampleRed = ((data.getByte(streamOffset) & 255) << 8) | (data.getByte(streamOffset + 1) & 255);
                sampleGreen = ((data.getByte(streamOffset + 2) & 255) << 8) | (data.getByte(streamOffset + 3) & 255);
                sampleBlue = ((data.getByte(streamOffset + 4) & 255) << 8) | (data.getByte(streamOffset + 5) & 255);
                sampleAlpha = ((data.getByte(streamOffset + 6) & 255) << 8) | (data.getByte(streamOffset + 7) & 255);
            }

            alpha = alpha + sampleRed & '\uffff';
            r = r + sampleGreen & '\uffff';
            g = g + sampleBlue & '\uffff';
            rgb = rgb + sampleAlpha & '\uffff';
            // 0.0038910506 is roughly 255/65535, so 65535 maps to about 255.0 before rounding.
            // argb holds red here, outGreen holds green and outBlue holds blue.
            int argb = TypeUtils.round((float)alpha * maxByteDouble);
            // Totals are never negative, so only the upper clamp below is needed; the rounding
            // itself is done by TypeUtils.round.
            int outGreen = TypeUtils.round((float)r * maxByteDouble);
            int outBlue = TypeUtils.round((float)g * maxByteDouble);
            int outAlpha = TypeUtils.round((float)rgb * maxByteDouble);
            // Each channel is clamped to 255.
            if (argb > 255) {
                argb = 255;
            }

            if (outGreen > 255) {
                outGreen = 255;
            }

            if (outBlue > 255) {
                outBlue = 255;
            }

            if (outAlpha > 255) {
                outAlpha = 255;
            }

            // The fourth sample's total becomes the alpha byte in bits 24-31; the first, second
            // and third fill bits 16-23, 8-15 and 0-7.
            bytes[offset[0]++] = outAlpha << 24 | argb << 16 | outGreen << 8 | outBlue;
            // The stride comes from bytesPerPixel, not from the count of bytes read above.
            streamOffset += this.bytesPerPixel;
        }

        // Saving the totals lets the next call continue the same row from where this one stopped.
        this.runningRed = alpha;
        this.runningGreen = r;
        this.runningBlue = g;
        this.runningAlpha = rgb;
    }

    @Override
    protected void onSegment(ByteAccessor data, int streamOffset, int charIndex, int count) {

        boolean lEndian = this.littleEndian;
        // Mirrors the accumulation in writePixels without scaling or output, so pixels that are
        // consumed but not written still advance the totals.
        int alpha = this.runningRed;
        int a = this.runningGreen;
        int rgb = this.runningBlue;
        int argb = this.runningAlpha;

        for (int ax = 0; ax < count; ++ax) {
            int sampleRed;
            int sampleGreen;
            int sampleBlue;
            int sampleAlpha;
            if (lEndian) {
                sampleRed = ((data.getByte(streamOffset + 1) & 255) << 8) | (data.getByte(streamOffset) & 255);
                sampleGreen = ((data.getByte(streamOffset + 3) & 255) << 8) | (data.getByte(streamOffset + 2) & 255);
                sampleBlue = ((data.getByte(streamOffset + 5) & 255) << 8) | (data.getByte(streamOffset + 4) & 255);
                sampleAlpha = ((data.getByte(streamOffset + 7) & 255) << 8) | (data.getByte(streamOffset + 6) & 255);
            } else {
                sampleRed = ((data.getByte(streamOffset) & 255) << 8) | (data.getByte(streamOffset + 1) & 255);
                sampleGreen = ((data.getByte(streamOffset + 2) & 255) << 8) | (data.getByte(streamOffset + 3) & 255);
                sampleBlue = ((data.getByte(streamOffset + 4) & 255) << 8) | (data.getByte(streamOffset + 5) & 255);
                sampleAlpha = ((data.getByte(streamOffset + 6) & 255) << 8) | (data.getByte(streamOffset + 7) & 255);
            }

            alpha = alpha + sampleRed & '\uffff';
            a = a + sampleGreen & '\uffff';
            rgb = rgb + sampleBlue & '\uffff';
            argb = argb + sampleAlpha & '\uffff';
            streamOffset += this.bytesPerPixel;
        }

        this.runningRed = alpha;
        this.runningGreen = a;
        this.runningBlue = rgb;
        this.runningAlpha = argb;
    }

    @Override
    protected void onRowStart() {
        // Clearing all four totals makes the next pixel's samples absolute values.
        this.runningAlpha = 0;
        this.runningRed = 0;
        this.runningGreen = 0;
        this.runningBlue = 0;
    }
}
