package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.shaded.core.graphics.internal.imaging.internal.utils.TypeUtils;

/**
 * Converts 16-bit RGBA samples to 32-bit ARGB pixels.
 *
 */
public class Rgba16ToArgb8Predictor extends RasterConverter {
    /**
     * Whether the samples are little endian.
     */
    private final boolean littleEndian;

    /**
     * Initializes a new instance of the
     * Rgba16ToArgb8Predictor
     * class.
     *
     * @param bitsPerPixel The bits per pixel.
     * @param width        The width.
     * @param height       The height.
     * @param clipRegion   The clip region.
     * @param byteOrder    The byte order.
     */
    public Rgba16ToArgb8Predictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, int byteOrder) {
        // The clip region is cloned so later changes by the caller cannot move the area this
        // converter writes.
        super(bitsPerPixel, width, height, clipRegion.Clone());
        // 18761 (0x4949, "II") marks little-endian byte order
        this.littleEndian = byteOrder == 18761;
        // Used as the per-pixel stride; for 64 bits per pixel this is 8, matching the four
        // two-byte samples read below.
        this.bytesPerSample = bitsPerPixel / 8;
    }

    /**
     * The bytes per sample
     */
    private final int bytesPerSample;

    /**
     * Writes the pixels.
     *
     * @param dst The destination buffer.
     * @param pos The destination position, advanced for each written pixel.
     * @param ba The source bytes.
     * @param bOffset The offset of the first source sample.
     * @param xStart The x start.
     * @param pixelCount The pixel count.
     */
    @Override
    protected void writePixels(Object dst, int[] pos, ByteAccessor ba, int bOffset, int xStart, int pixelCount) {
        int[] destBuffer = TypeUtils.castTo(dst, int[].class);

        boolean littleEndian = this.littleEndian;
        // Scales a 16-bit sample to 8 bits: 65535 maps to 255, 32768 maps to about 128.
        float mult = 255F / 65535F;
        int offset = bOffset;
        for (int i = 0; i < pixelCount; i++) {
            int b, a, r, g;
            if (littleEndian) {
                r = ((ba.getByte(offset + 1) & 0xff) << 8) | (ba.getByte(offset + 0) & 0xff);
                g = ((ba.getByte(offset + 3) & 0xff) << 8) | (ba.getByte(offset + 2) & 0xff);
                b = ((ba.getByte(offset + 5) & 0xff) << 8) | (ba.getByte(offset + 4) & 0xff);
                a = ((ba.getByte(offset + 7) & 0xff) << 8) | (ba.getByte(offset + 6) & 0xff);
            } else {
                r = ((ba.getByte(offset + 0) & 0xff) << 8) | (ba.getByte(offset + 1) & 0xff);
                g = ((ba.getByte(offset + 2) & 0xff) << 8) | (ba.getByte(offset + 3) & 0xff);
                b = ((ba.getByte(offset + 4) & 0xff) << 8) | (ba.getByte(offset + 5) & 0xff);
                a = ((ba.getByte(offset + 6) & 0xff) << 8) | (ba.getByte(offset + 7) & 0xff);
            }

            // Fully transparent pixels (alpha 0) skip the division and keep their colour values
            // unchanged.
            float invA = 1;
            if (a != 0) {
                // Undoes premultiplication: with alpha 32768 and red 16384, red becomes about
                // 32767 before the 8-bit scaling.
                invA = 65535F / a;
                b = TypeUtils.toInt((b * invA) + 0.5);
                g = TypeUtils.toInt((g * invA) + 0.5);
                r = TypeUtils.toInt((r * invA) + 0.5);
            }

            b = TypeUtils.toInt((b * mult) + 0.5F);
            g = TypeUtils.toInt((g * mult) + 0.5F);
            r = TypeUtils.toInt((r * mult) + 0.5F);
            a = TypeUtils.toInt((a * mult) + 0.5F);

            // Rounding and un-premultiplying can push a channel past 255, which would spill into
            // the next byte of the packed pixel.
            if (a > 255) a = 255;
            if (r > 255) r = 255;
            if (g > 255) g = 255;
            if (b > 255) b = 255;

            destBuffer[pos[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
            // The stride comes from the pixel size, not a fixed 8, so it must agree with the
            // constructor argument.
            offset += bytesPerSample;
        }
    }
}
