/*
 * Converts pixels of four 16-bit samples into packed 32-bit ARGB ints, with no delta coding and no
 * state kept between calls. Each sample is read in the byte order fixed at construction,
 * multiplied by roughly 255/65535, rounded and capped at 255. The fourth sample becomes the alpha
 * byte, and the first three fill the lower three bytes in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.engine.lib.internal.imaging.internal.util.TypeUtils;

public class Rgba64ArgbDecoder extends RasterConverter {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64ArgbDecoder(int samplesPerPixel, int width, int height, Rectangle2 rect, int byteOrder) {
        super(samplesPerPixel, width, height, rect.Clone());
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
        // A first argument of 64 gives an 8-byte stride, matching the eight bytes read for each
        // pixel.
        this.bytesPerPixel = samplesPerPixel / 8;
    }

    @Override
    protected void writePixels(Object result, int[] offset, ByteAccessor data, int streamOffset, int charIndex, int count) {
        int[] bytes = TypeUtils.cast(result, int[].class);


        boolean lEndian = this.littleEndian;
        // 0.0038910506 is roughly 255/65535; for example 65535 gives 255.0 before rounding.
        final float maxByteDouble = 0.0038910506F;

        for (int ax = 0; ax < count; ++ax) {
            int sampleRed;
            int sampleGreen;
            int sampleBlue;
            int sampleAlpha;
            if (lEndian) {
                // Little-endian: offset+1 holds the high byte, so the bytes 0xFF, 0x00 give 255,
                // which scales to about 0.99 and rounds to 1.
                sampleRed = ((data.getByte(streamOffset + 1) & 255) << 8 | (data.getByte(streamOffset) & 255));
                sampleGreen = ((data.getByte(streamOffset + 3) & 255) << 8 | (data.getByte(streamOffset + 2) & 255));
                sampleBlue = ((data.getByte(streamOffset + 5) & 255) << 8 | (data.getByte(streamOffset + 4) & 255));
                sampleAlpha = ((data.getByte(streamOffset + 7) & 255) << 8 | (data.getByte(streamOffset + 6) & 255));
            } else {
                // Big-endian: the first byte of each pair is the high byte.
                sampleRed = ((data.getByte(streamOffset) & 255) << 8 | (data.getByte(streamOffset + 1) & 255));
                sampleGreen = ((data.getByte(streamOffset + 2) & 255) << 8 | (data.getByte(streamOffset + 3) & 255));
                sampleBlue = ((data.getByte(streamOffset + 4) & 255) << 8 | (data.getByte(streamOffset + 5) & 255));
                sampleAlpha = ((data.getByte(streamOffset + 6) & 255) << 8 | (data.getByte(streamOffset + 7) & 255));
            }

            // alpha takes the fourth sample, while r, g and rgb take the first, second and third;
            // samples never exceed 65535, so no lower clamp is needed.
            int alpha = TypeUtils.round((float)sampleAlpha * maxByteDouble);
            int r = TypeUtils.round((float)sampleRed * maxByteDouble);
            int g = TypeUtils.round((float)sampleGreen * maxByteDouble);
            int rgb = TypeUtils.round((float)sampleBlue * maxByteDouble);
            // Each channel is clamped to 255.
            if (alpha > 255) {
                alpha = 255;
            }

            if (r > 255) {
                r = 255;
            }

            if (g > 255) {
                g = 255;
            }

            if (rgb > 255) {
                rgb = 255;
            }

            // The fourth sample goes in bits 24-31, and the first, second and third go in bits
            // 16-23, 8-15 and 0-7.
            bytes[offset[0]++] = alpha << 24 | r << 16 | g << 8 | rgb;
            // Each pixel advances by bytesPerPixel, independent of the bytes read above.
            streamOffset += this.bytesPerPixel;
        }
    }
}
