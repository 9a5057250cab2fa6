/*
 * Decodes rows of 16-bit-per-channel RGBA pixels stored as horizontal differences into packed
 * 8-bit ARGB ints. decodeRow and skipRow both read four 16-bit deltas per pixel in the byte order
 * chosen at construction and add them to running channel sums wrapped to 16 bits. The sums are
 * stored in the alpha, red, green and blue fields, so each call continues from where the previous
 * one stopped. Only decodeRow scales the sums to 8 bits and writes output. reset zeroes the sums,
 * so the next row accumulates from zero.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;

/**
 * Pixel decoder for RGBA images with 16 bits per channel and horizontal differencing.
 */
public class Rgba16DeltaDecoder extends BitPackedPixelWriter {

    /**
     * Selects which byte of each 16-bit delta is the high byte.
     */
    private final boolean littleEndian;
    /**
     * Source stride between pixels; only the first 8 bytes of each pixel are read.
     */
    private final int bytesPerPixel;

    /**
     * Running channel sums carried across calls; each stays in 0..0xffff because of the mask in
     * the loops.
     */
    private int alpha;
    private int red;
    private int green;
    private int blue;

    public Rgba16DeltaDecoder(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, int byteOrder) {
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone());
        // Integer division; for example, 64 bits per pixel gives a stride of 8.
        bytesPerPixel = bitsPerPixel / 8;
        // 0x4949 is the "II" (little-endian) byte order mark
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void decodeRow(Object samples, int[] offset, BufferCollection source, int sourceOffset, int sourceBitOffset, int count) {
        int[] samplesTemp = TypeUtils.cast(samples, int[].class);

        // Works on local copies of the running sums, which are written back after the loop.
        int r = red;
        int g = green;
        int b = blue;
        int a = alpha;

        boolean le = littleEndian;
        // 1 / 257, maps 16-bit values to 8-bit
        float commonScaleFactor = 0.0038910506f;

        for (int x = 0; x < count; x++) {
            int dr, dg, db, da;
            if (le) {
                // Little-endian: the byte at +1 is high, so the bytes 0x34, 0x12 give 0x1234.
                dr = ((source.getByte(sourceOffset + 1) & 0xff) << 8) | (source.getByte(sourceOffset) & 0xff);
                dg = ((source.getByte(sourceOffset + 3) & 0xff) << 8) | (source.getByte(sourceOffset + 2) & 0xff);
                db = ((source.getByte(sourceOffset + 5) & 0xff) << 8) | (source.getByte(sourceOffset + 4) & 0xff);
                da = ((source.getByte(sourceOffset + 7) & 0xff) << 8) | (source.getByte(sourceOffset + 6) & 0xff);
            } else {
                // Big-endian: the byte at +0 is high, so the bytes 0x12, 0x34 give 0x1234.
                dr = ((source.getByte(sourceOffset + 0) & 0xff) << 8) | (source.getByte(sourceOffset + 1) & 0xff);
                dg = ((source.getByte(sourceOffset + 2) & 0xff) << 8) | (source.getByte(sourceOffset + 3) & 0xff);
                db = ((source.getByte(sourceOffset + 4) & 0xff) << 8) | (source.getByte(sourceOffset + 5) & 0xff);
                da = ((source.getByte(sourceOffset + 6) & 0xff) << 8) | (source.getByte(sourceOffset + 7) & 0xff);
            }

            // The mask wraps the sum modulo 65536, so a delta stored in two's complement acts as a
            // subtraction; for example, 0x0010 + 0xfff0 = 0x10000, which becomes 0.
            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            // Multiplying by 1/257 and adding 0.5 rounds to the nearest 8-bit value; 65535 gives
            // about 255.5 before conversion, and the clamp below caps any result above 0xff.
            int r8 = TypeUtils.toInt((float)r * commonScaleFactor + 0.5f);
            int g8 = TypeUtils.toInt((float)g * commonScaleFactor + 0.5f);
            int b8 = TypeUtils.toInt((float)b * commonScaleFactor + 0.5f);
            int a8 = TypeUtils.toInt((float)a * commonScaleFactor + 0.5f);

            // Clamp to the 8-bit range.
            if (r8 > 0xff) r8 = 0xff;
            if (g8 > 0xff) g8 = 0xff;
            if (b8 > 0xff) b8 = 0xff;
            if (a8 > 0xff) a8 = 0xff;

            // Alpha goes in the top byte, then red, green and blue.
            int argb = (a8 << 24) | (r8 << 16) | (g8 << 8) | b8;
            // offset is a one-element array, so the caller sees the advanced write position.
            samplesTemp[offset[0]++] = argb;
            sourceOffset += bytesPerPixel;
        }

        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    @Override
    protected void reset() {
        alpha = 0x0000;
        red = 0x0000;
        green = 0x0000;
        blue = 0x0000;
    }

    @Override
    protected void skipRow(BufferCollection source, int sourceOffset, int sourceBitOffset, int count) {
        boolean le = littleEndian;
        int r = red;
        int g = green;
        int b = blue;
        int a = alpha;

        for (int x = 0; x < count; x++) {
            int dr, dg, db, da;
            if (le) {
                dr = ((source.getByte(sourceOffset + 1) & 0xff) << 8) | (source.getByte(sourceOffset) & 0xff);
                dg = ((source.getByte(sourceOffset + 3) & 0xff) << 8) | (source.getByte(sourceOffset + 2) & 0xff);
                db = ((source.getByte(sourceOffset + 5) & 0xff) << 8) | (source.getByte(sourceOffset + 4) & 0xff);
                da = ((source.getByte(sourceOffset + 7) & 0xff) << 8) | (source.getByte(sourceOffset + 6) & 0xff);
            } else {
                dr = ((source.getByte(sourceOffset + 0) & 0xff) << 8) | (source.getByte(sourceOffset + 1) & 0xff);
                dg = ((source.getByte(sourceOffset + 2) & 0xff) << 8) | (source.getByte(sourceOffset + 3) & 0xff);
                db = ((source.getByte(sourceOffset + 4) & 0xff) << 8) | (source.getByte(sourceOffset + 5) & 0xff);
                da = ((source.getByte(sourceOffset + 6) & 0xff) << 8) | (source.getByte(sourceOffset + 7) & 0xff);
            }

            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            sourceOffset += bytesPerPixel;
        }

        red = r;
        green = g;
        blue = b;
        alpha = a;
    }
}
