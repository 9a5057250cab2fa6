/*
 * Repacks pixels of four 16-bit samples into one 64-bit long each, keeping full precision instead
 * of scaling them to 8 bits. Samples are read in the byte order chosen at construction, and no
 * state carries between pixels or calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class Rgba64LongDecoder extends RasterConverter {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64LongDecoder(int samplesPerPixel, int width, int height, Rectangle2 rect, int byteOrder) {
        super(samplesPerPixel, width, height, rect.Clone());
        this.bytesPerPixel = samplesPerPixel / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        // The result must be a long[]; offset[0] advances once per pixel, so the caller sees where
        // writing stopped.
        long[] pixels = TypeUtils.cast(result, long[].class);


        boolean lEndian = this.littleEndian;

        for (int ax = 0; ax < count; ++ax) {
            int sampleRed;
            int sampleGreen;
            int sampleBlue;
            int sampleAlpha;
            // Little-endian: offset+1 supplies the high byte, so the bytes 0x00, 0x80 give 0x8000.
            if (lEndian) {
                sampleRed = ((data.getByte(streamOffset + 1) & 255) << 8 | (data.getByte(streamOffset) & 255));
                sampleGreen = ((data.getByte(streamOffset + 3) & 255) << 8 | (data.getByte(streamOffset + 2) & 255));
                sampleBlue = ((data.getByte(streamOffset + 5) & 255) << 8 | (data.getByte(streamOffset + 4) & 255));
                sampleAlpha = ((data.getByte(streamOffset + 7) & 255) << 8 | (data.getByte(streamOffset + 6) & 255));
            } else {
                sampleRed = ((data.getByte(streamOffset) & 255) << 8 | (data.getByte(streamOffset + 1) & 255));
                sampleGreen = ((data.getByte(streamOffset + 2) & 255) << 8 | (data.getByte(streamOffset + 3) & 255));
                sampleBlue = ((data.getByte(streamOffset + 4) & 255) << 8 | (data.getByte(streamOffset + 5) & 255));
                sampleAlpha = ((data.getByte(streamOffset + 6) & 255) << 8 | (data.getByte(streamOffset + 7) & 255));
            }

            // Each sample is cast to long before shifting, because an int shift uses only the low
            // five bits of the distance, so << 32 would not move the value and << 48 would act as
            // << 16. The fourth sample lands in bits 48-63, above the first, second and third. A
            // fourth sample of 32768 or more sets the sign bit, so the long is negative.
            pixels[offset[0]++] = (((long)sampleAlpha << 48) | ((long)sampleRed << 32) | ((long)sampleGreen << 16) | (long)sampleBlue);

            // The stride is the first constructor argument divided by 8.
            streamOffset += this.bytesPerPixel;
        }
    }
}
