/*
 * Decodes rows of eight-byte pixels holding premultiplied 16-bit red, green, blue and alpha into
 * packed 8-bit ARGB ints. Each pixel is read in the byte order chosen at construction. Its colour
 * channels are divided by alpha while still at 16 bits, then all four channels are scaled to
 * 0–255, clamped and written at the caller's cursor. Nothing is carried between rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

public class Argb32UnpremultDecoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    public Argb32UnpremultDecoder(int bitsPerPixel, int width, int height, Rectangle alphaPixelData, int byteOrder) {
        super(bitsPerPixel, width, height, alphaPixelData.Clone());
        // 0x4949 ("II") marks little-endian byte order
        littleEndian = byteOrder == 0x4949;
        stride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRow(Object data, int[] dataOffset, BufferCollection input, int offset, int y, int w) {
        int[] dst = TypeUtils.castTo(data, int[].class);
        boolean le = littleEndian;
        // Scales 16-bit channels down to 8 bits
        final float _32SCALE = 0.0038910506F;
        for (int x = 0; x < w; x++) {
            int r, g, b, a;
            // In the little-endian layout the second byte of each pair is the high half.
            if (le) {
                r = (input.getByte(offset + 1) & 0xff) << 8 | (input.getByte(offset) & 0xff);
                g = (input.getByte(offset + 3) & 0xff) << 8 | (input.getByte(offset + 2) & 0xff);
                b = (input.getByte(offset + 5) & 0xff) << 8 | (input.getByte(offset + 4) & 0xff);
                a = (input.getByte(offset + 7) & 0xff) << 8 | (input.getByte(offset + 6) & 0xff);
            } else {
                r = (input.getByte(offset) & 0xff) << 8 | (input.getByte(offset + 1) & 0xff);
                g = (input.getByte(offset + 2) & 0xff) << 8 | (input.getByte(offset + 3) & 0xff);
                b = (input.getByte(offset + 4) & 0xff) << 8 | (input.getByte(offset + 5) & 0xff);
                a = (input.getByte(offset + 6) & 0xff) << 8 | (input.getByte(offset + 7) & 0xff);
            }

            // Undo alpha premultiplication
            int r1 = r, g1 = g, b1 = b;
            // With zero alpha the colours are kept as read, which avoids a division by zero.
            // Otherwise each colour is multiplied by 0xffff / a. For a = 0x8000 and r = 0x4000 the
            // factor is about 2, so r1 comes to about 0x8000.
            if (a != 0) {
                float invAlpha = (float) 0xffff / a;
                // The added 0.5 is a double, so these products are computed in double precision.
                r1 = TypeUtils.toInt(r * invAlpha + 0.5);
                g1 = TypeUtils.toInt(g * invAlpha + 0.5);
                b1 = TypeUtils.toInt(b * invAlpha + 0.5);
            }

            // Scaling comes after the division, so the unpremultiplied value keeps 16-bit
            // precision until the end. The example above ends near 128.
            r1 = TypeUtils.toInt(r1 * _32SCALE + 0.5f);
            g1 = TypeUtils.toInt(g1 * _32SCALE + 0.5f);
            b1 = TypeUtils.toInt(b1 * _32SCALE + 0.5f);

            a = TypeUtils.toInt(a * _32SCALE + 0.5f);
            if (a > 0xff) {
                a = 0xff;
            }
            // A colour larger than its alpha grows past 0xffff when divided. For example, r =
            // 0x9000 with a = 0x8000 gives about 0x11ffe, which scales to about 287. These clamps
            // hold every field to 8 bits before packing.
            if (r1 > 0xff) {
                r1 = 0xff;
            }
            if (g1 > 0xff) {
                g1 = 0xff;
            }
            if (b1 > 0xff) {
                b1 = 0xff;
            }

            // Alpha is packed from its scaled value, not from the raw 16-bit value read above.
            dst[dataOffset[0]++] = (a << 24)
                    | (r1 << 16)
                    | (g1 << 8)
                    | b1;

            offset += stride;
        }
    }
}
