package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

/**
 * Reads 8-byte pixels of four 16-bit channels in R, G, B, A order and writes one long per pixel,
 * packed as A, R, G, B from the high 16 bits down.
 */
public class Argb64UnpremultDecoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    public Argb64UnpremultDecoder(int bitsPerPixel, int width, int height, Rectangle alphaPixelData, int byteOrder) {
        super(bitsPerPixel, width, height, alphaPixelData.Clone());
        // Integer division: 64 bits per pixel gives a stride of 8 bytes, which matches the eight
        // bytes read per pixel.
        this.stride = bitsPerPixel / 8;
        // 0x4949 ("II") marks little-endian byte order
        littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodeRow(Object data, int[] dataOffset, BufferCollection input, int offset, int y, int w) {
        long[] dst = TypeUtils.castTo(data, long[].class);
        boolean le = littleEndian;
        for (int x = 0; x < w; x++) {
            int r, g, b, a;
            if (le) {
                // In little-endian order the low byte comes first, so offset+1 is shifted into the
                // high half.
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
            if (a != 0) {
                // For a = 0 the colour is kept as read and no division is done. An example with a
                // = 0x8000 and r = 0x4000: the result is about 0x7fff.
                float invAlpha = (float) 0xffff / a;
                r1 = TypeUtils.toInt(r * invAlpha + 0.5);
                g1 = TypeUtils.toInt(g * invAlpha + 0.5);
                b1 = TypeUtils.toInt(b * invAlpha + 0.5);
            }

            int a0 = a;

            // The rounding and the float inverse can push a result past 16 bits when a colour is
            // larger than its alpha, so each channel is clamped.
            if (r1 > 0xffff) {
                r1 = 0xffff;
            }
            if (g1 > 0xffff) {
                g1 = 0xffff;
            }
            if (b1 > 0xffff) {
                b1 = 0xffff;
            }

            // The cast to long is needed before the shift, because shifting an int by 48 or 32
            // would use only the low five bits of the shift count.
            dst[dataOffset[0]++] = (((long) a0) << 48)
                    | (((long) r1) << 32)
                    | (((long) g1) << 16)
                    | b1;

            offset += stride;
        }
    }
}
