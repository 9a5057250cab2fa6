/*
 * Converts rows of eight-byte pixels, four 16-bit channels stored as red, green, blue and alpha,
 * into packed 8-bit ARGB ints. decodeRow reads each channel in the byte order fixed at
 * construction, scales it to the 0–255 range, clamps it and writes one int per pixel at the
 * caller's cursor. Channel values are used as stored, with no division by alpha, and no state is
 * kept between rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

public class Argb32Decoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    public Argb32Decoder(int bitsPerPixel, int width, int height, Rectangle alphaPixelData, int byteOrder) {
        super(bitsPerPixel, width, height, alphaPixelData.Clone());
        // 0x4949 ("II") marks little-endian byte order
        littleEndian = byteOrder == 0x4949;
        // Bytes per pixel. With 64 bits per pixel this is 8, which matches the eight bytes read
        // for each pixel.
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
            if (le) {
                // In little-endian order the second byte of each pair is the high half. The bytes
                // 0x34, 0x12 give 0x1234 here, while the big-endian branch reads them as 0x3412.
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

            // 0xffff times the scale is about 255, and 0x8000 times the scale is about 127.5. With
            // the added 0.5, a half-range channel lands near 128.
            int r1 = TypeUtils.toInt(r * _32SCALE + 0.5f);
            int g1 = TypeUtils.toInt(g * _32SCALE + 0.5f);
            int b1 = TypeUtils.toInt(b * _32SCALE + 0.5f);

            int a0 = TypeUtils.toInt(a * _32SCALE + 0.5f);
            // The clamps keep each value inside its byte, because a value past 255 would spill
            // into the neighbouring channel when it is shifted and ORed below.
            if (a0 > 0xff) {
                a0 = 0xff;
            }
            if (r1 > 0xff) {
                r1 = 0xff;
            }
            if (g1 > 0xff) {
                g1 = 0xff;
            }
            if (b1 > 0xff) {
                b1 = 0xff;
            }

            // An alpha of 128 or more sets the int's sign bit, which is only part of the packed
            // bit pattern. Incrementing dataOffset[0] moves the shared cursor, so the caller sees
            // where the row ended.
            dst[dataOffset[0]++] = (a0 << 24)
                    | (r1 << 16)
                    | (g1 << 8)
                    | b1;

            offset += stride;
        }
    }
}
