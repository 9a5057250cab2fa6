/*
 * Decodes delta-coded pixels of four 16-bit samples into packed 32-bit ARGB ints, dividing the
 * first three accumulated values by the fourth before scaling them to 8 bits. Samples are read in
 * the byte order given to the constructor and summed modulo 65536 into running totals kept in
 * fields across calls. writePixels emits pixels, onSegment only advances the totals, and
 * onRowStart clears them, so it must come before each row. The division is applied to copies of
 * the accumulated totals, so the stored totals keep their undivided values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class DeltaRgba64UnpremultiplyDecoder extends RasterConverter {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running totals, each masked into 0..65535; the methods load them into the locals alpha, a,
     * rgb and argb, with argb holding the fourth sample's total.
     */
    private int runningRed;
    private int runningGreen;
    private int runningBlue;
    private int runningAlpha;

    public DeltaRgba64UnpremultiplyDecoder(int samplesPerPixel, int width, int bitsPerSample, Rectangle2 rect, int byteOrder) {
        super(samplesPerPixel, width, bitsPerSample, rect.Clone());
        // A first argument of 64 gives an 8-byte stride, matching the eight bytes read for each
        // pixel.
        this.bytesPerPixel = samplesPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int[] bytes = TypeUtils.cast(result, int[].class);
        // Loading from the fields means a count of 0 stores the totals back unchanged.
        int alpha = this.runningRed;
        int a = this.runningGreen;
        int rgb = this.runningBlue;
        int argb = this.runningAlpha;


        boolean lEndian = this.littleEndian;

        final float maxByteDouble = 0.0038910506F;
        for (int ax = 0; ax < count; ++ax) {
            int sampleRed;
            int sampleGreen;
            int sampleBlue;
            int sampleAlpha;
            if (lEndian) {
                // Little-endian: offset+1 supplies the high byte, so the bytes 0x10, 0x27 give
                // 0x2710, which is 10000.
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

            // The sum wraps at 65536; for example, 40000 + 30000 = 70000 becomes 4464.
            alpha = alpha + sampleRed & '\uffff';
            a = a + sampleGreen & '\uffff';
            rgb = rgb + sampleBlue & '\uffff';
            argb = argb + sampleAlpha & '\uffff';
            // undo alpha premultiplication on the accumulated values
            int red;
            int green;
            int blue;
            // A fourth total of zero skips the division, because a float division by zero would
            // give infinity; the raw totals then pass through unchanged.
            if (argb != 0) {
                // Example: with argb 32768 the coefficient is about 2.0, so a first total of 16384
                // becomes 32768 after adding 0.5 and rounding, which scales below to about 127.5
                // and rounds to 128.
                float coeff = (float)65535 / (float)argb;
                // alpha * coeff is a float, but 0.5 is a double literal, so TypeUtils.round
                // receives a double here.
                red = TypeUtils.round(alpha * coeff + 0.5);
                green = TypeUtils.round(a * coeff + 0.5);
                blue = TypeUtils.round(rgb * coeff + 0.5);
            } else {
                red = alpha;
                green = a;
                blue = rgb;
            }

            // The factor 0.0038910506 is roughly 255/65535, so 65535 maps to about 255 before
            // rounding.
            int outRed = TypeUtils.round((float)red * maxByteDouble);
            int outGreen = TypeUtils.round((float)green * maxByteDouble);
            int outBlue = TypeUtils.round((float)blue * maxByteDouble);
            // The fourth total is scaled directly and is never divided by itself.
            int outAlpha = TypeUtils.round((float)argb * maxByteDouble);
            // The clamp is required because unpremultiplied values above 65535 can push the
            // result beyond 255.
            if (outRed > 255) {
                outRed = 255;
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

            // Alpha fills bits 24-31, and the unpremultiplied first, second and third values fill
            // bits 16-23, 8-15 and 0-7.
            bytes[offset[0]++] = outAlpha << 24 | outRed << 16 | outGreen << 8 | outBlue;
            streamOffset += this.bytesPerPixel;
        }

        // Storing the accumulated totals, not the divided values, keeps the next pixel's deltas
        // relative to the stream's own values.
        this.runningRed = alpha;
        this.runningGreen = a;
        this.runningBlue = rgb;
        this.runningAlpha = argb;
    }

    @Override
    protected void onSegment(ByteAccessor data, int streamOffset, int charIndex, int count) {

        boolean lEndian = this.littleEndian;
        // Uses the same reads and wrapping sums as writePixels but skips division and output,
        // keeping the totals in step for pixels that are not written.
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
        // Resetting all four totals makes the next pixel's samples absolute values.
        this.runningAlpha = 0;
        this.runningRed = 0;
        this.runningGreen = 0;
        this.runningBlue = 0;
    }
}
