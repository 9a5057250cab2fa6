/*
 * Converts rows of horizontally delta-coded 8-bit triples into opaque packed 32-bit pixels through
 * the inherited lookupTable. Each stored byte is added, modulo 256, to the value decoded for the
 * previous pixel, and the sum is used as a table index. writePixels decodes and emits pixels,
 * while onSegment only advances the running values. Both carry those values across calls in three
 * byte fields. onRowStart zeroes the fields, so it must run before the first pixel of each row, or
 * the deltas would continue from the previous row.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class DeltaRgbLutDecoder extends Glyph {
    private final int bytesPerPixel;
    /**
     * Last decoded value of the first channel, stored as a byte and read back with & 255, so it
     * stays within 0..255 between calls.
     */
    private byte previousRed;
    private byte previousGreen;
    private byte previousBlue;

    public DeltaRgbLutDecoder(int samplesPerPixel, int width, int bitsPerSample, Rectangle2 rect, TiffImageInfo imageInfo) {
        super(samplesPerPixel, width, bitsPerSample, rect.Clone(), imageInfo);
        // The stride is the first argument divided by 8, so a value of 24 gives 3, matching the
        // three bytes read for each pixel.
        this.bytesPerPixel = samplesPerPixel / 8;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int[] bytes = TypeUtils.cast(result, int[].class);
        // Starting i, r and g from the running values means a call with count 0 stores the same
        // state back unchanged.
        int runningRed = (this.previousRed & 255);
        int runningGreen = (this.previousGreen & 255);
        int runningBlue = (this.previousBlue & 255);
        int i = runningRed;
        int r = runningGreen;
        int g = runningBlue;
        int[] lutTable = this.lookupTable;

        for (int ax = 0; ax < count; ++ax) {
            i = (data.getByte(streamOffset) & 255);
            r = (data.getByte(streamOffset + 1) & 255);
            g = (data.getByte(streamOffset + 2) & 255);
            // Addition binds tighter than &, so this is (i + runningRed) & 255; for example, 200 +
            // 100 = 300 wraps to 44.
            i = i + runningRed & 255;
            r = r + runningGreen & 255;
            g = g + runningBlue & 255;
            runningRed = i;
            runningGreen = r;
            runningBlue = g;
            // Each channel sums entries from separate 256-entry blocks of the table, and the sum
            // is shifted right 16 bits; a sum of 8388608 gives 128, and the clamp below turns
            // negatives into 0 and anything above 255 into 255.
            int b = lutTable[0 + i] + lutTable[768 + g] >> 16;
            int lm = lutTable[256 + i] + lutTable[1024 + r] + lutTable[1280 + g] >> 16;
            int lp = lutTable[512 + i] + lutTable[1536 + r] >> 16;
            b = b < 0 ? 0 : (b > 255 ? 255 : b);
            lm = lm < 0 ? 0 : (lm > 255 ? 255 : lm);
            lp = lp < 0 ? 0 : (lp > 255 ? 255 : lp);
            // Alpha is fixed at 0xFF, with b, lm and lp in bits 16-23, 8-15 and 0-7; offset is a
            // one-element holder, so the caller sees the advanced write index.
            bytes[offset[0]++] = 0xFF000000 | b << 16 | lm << 8 | lp;
            streamOffset += this.bytesPerPixel;
        }

        this.previousRed = (byte)i;
        this.previousGreen = (byte)r;
        this.previousBlue = (byte)g;
    }

    @Override
    protected void onSegment(ByteAccessor data, int streamOffset, int charIndex, int count) {
        // Does the same accumulation as writePixels but writes nothing, so pixels that are read
        // but not emitted still move the running values forward.
        int runningRed = (this.previousRed & 255);
        int runningGreen = (this.previousGreen & 255);
        int runningBlue = (this.previousBlue & 255);
        int i = runningRed;
        int r = runningGreen;
        int g = runningBlue;

        for (int ax = 0; ax < count; ++ax) {
            i = (data.getByte(streamOffset) & 255);
            r = (data.getByte(streamOffset + 1) & 255);
            g = (data.getByte(streamOffset + 2) & 255);
            i = i + runningRed & 255;
            r = r + runningGreen & 255;
            g = g + runningBlue & 255;
            runningRed = i;
            runningGreen = r;
            runningBlue = g;
            streamOffset += this.bytesPerPixel;
        }

        this.previousRed = (byte)i;
        this.previousGreen = (byte)r;
        this.previousBlue = (byte)g;
    }

    @Override
    protected void onRowStart() {
        // Zeroing here makes the first pixel of each row its own absolute value.
        previousRed = 0;
        previousGreen = 0;
        previousBlue = 0;
    }

}
