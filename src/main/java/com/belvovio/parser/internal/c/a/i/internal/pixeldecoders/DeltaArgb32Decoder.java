/*
 * Decodes delta-coded pixels of four 16-bit channels, stored as red, green, blue and alpha, into
 * packed 8-bit ARGB ints. Each stored value is added modulo 65536 to the running total from the
 * previous pixel. The four totals are kept in fields, so a row continues from where the previous
 * decoded or skipped row ended. Accumulation stays at 16 bits, and only the output is
 * unpremultiplied, scaled to 0–255 and clamped, so rounding never feeds back into the chain. reset
 * zeroes the totals, so the next pixel is read as absolute values.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

public class DeltaArgb32Decoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    /**
     * Running 16-bit totals after the last pixel processed by decodeRow or skipRows. They are the
     * base for the next row's first delta.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;
    private int accAlpha;

    public DeltaArgb32Decoder(int bitsPerPixel, int width, int height, Rectangle alphaPixelData, int byteOrder) {
        super(bitsPerPixel, width, height, alphaPixelData.Clone());
        stride = bitsPerPixel / 8;
        // 0x4949 ("II") marks little-endian byte order
        littleEndian = byteOrder == 0x4949;
    }

    /**
     * Updates the totals from each pixel's deltas, then builds the output from separate variables
     * so the totals themselves are never divided or scaled.
     */
    @Override
    protected void decodeRow(Object data, int[] dataOffset, BufferCollection input, int offset, int y, int w) {
        int[] dst = TypeUtils.castTo(data, int[].class);
        int r = accRed;
        int g = accGreen;
        int b = accBlue;
        int a = accAlpha;
        boolean le = littleEndian;
        // Scales 16-bit channels down to 8 bits
        final float _32SCALE = 0.0038910506F;
        for (int x = 0; x < w; x++) {
            int dr, dg, db, da;
            if (le) {
                dr = (input.getByte(offset + 1) & 0xff) << 8 | (input.getByte(offset) & 0xff);
                dg = (input.getByte(offset + 3) & 0xff) << 8 | (input.getByte(offset + 2) & 0xff);
                db = (input.getByte(offset + 5) & 0xff) << 8 | (input.getByte(offset + 4) & 0xff);
                da = (input.getByte(offset + 7) & 0xff) << 8 | (input.getByte(offset + 6) & 0xff);
            } else {
                dr = (input.getByte(offset) & 0xff) << 8 | (input.getByte(offset + 1) & 0xff);
                dg = (input.getByte(offset + 2) & 0xff) << 8 | (input.getByte(offset + 3) & 0xff);
                db = (input.getByte(offset + 4) & 0xff) << 8 | (input.getByte(offset + 5) & 0xff);
                da = (input.getByte(offset + 6) & 0xff) << 8 | (input.getByte(offset + 7) & 0xff);
            }

            // The mask wraps the sum. A total of 0x0005 plus a delta of 0xfffe gives 0x0003, so
            // large deltas act as negative steps.
            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            // Undo alpha premultiplication
            int r1 = r, g1 = g, b1 = b;
            // Division is skipped at zero alpha, leaving the colours as accumulated. For a =
            // 0x8000 and r = 0x4000, r1 becomes about 0x8000.
            if (a != 0) {
                float invAlpha = (float) 0xffff / a;
                r1 = TypeUtils.toInt(r * invAlpha + 0.5);
                g1 = TypeUtils.toInt(g * invAlpha + 0.5);
                b1 = TypeUtils.toInt(b * invAlpha + 0.5);
            }

            // Scaling after the division keeps 16-bit precision through it. 0x8000 times the scale
            // is about 127.5, which lands near 128 with the added 0.5.
            r1 = TypeUtils.toInt(r1 * _32SCALE + 0.5f);
            g1 = TypeUtils.toInt(g1 * _32SCALE + 0.5f);
            b1 = TypeUtils.toInt(b1 * _32SCALE + 0.5f);

            int a1 = TypeUtils.toInt(a * _32SCALE + 0.5f);

            // Colours that exceed alpha can pass 0xffff when divided and then scale past 255. The
            // clamps keep each field inside its byte, so the ORs below do not mix channels.
            if (r1 > 0xff) {
                r1 = 0xff;
            }
            if (g1 > 0xff) {
                g1 = 0xff;
            }
            if (b1 > 0xff) {
                b1 = 0xff;
            }
            if (a1 > 0xff) {
                a1 = 0xff;
            }

            // A scaled alpha of 128 or more sets the int's sign bit, which is part of the packed
            // pattern. Advancing dataOffset[0] lets the caller see where the row ended.
            dst[dataOffset[0]++] = (a1 << 24)
                    | (r1 << 16)
                    | (g1 << 8)
                    | b1;

            offset += stride;
        }

        // The unscaled 16-bit totals are stored, not the 8-bit output, so the next row continues
        // from exact values.
        accRed = r;
        accGreen = g;
        accBlue = b;
        accAlpha = a;
    }

    /**
     * Applies the same accumulation as decodeRow to a row that is not output. A skipped row
     * therefore still moves the totals, and later rows decode from the right base.
     */
    @Override
    protected void skipRows(BufferCollection input, int offset, int y, int w) {
        boolean le = littleEndian;
        int r = accRed;
        int g = accGreen;
        int b = accBlue;
        int a = accAlpha;

        for (int x = 0; x < w; x++) {
            int dr, dg, db, da;
            if (le) {
                dr = (input.getByte(offset + 1) & 0xff) << 8 | (input.getByte(offset) & 0xff);
                dg = (input.getByte(offset + 3) & 0xff) << 8 | (input.getByte(offset + 2) & 0xff);
                db = (input.getByte(offset + 5) & 0xff) << 8 | (input.getByte(offset + 4) & 0xff);
                da = (input.getByte(offset + 7) & 0xff) << 8 | (input.getByte(offset + 6) & 0xff);
            } else {
                dr = (input.getByte(offset) & 0xff) << 8 | (input.getByte(offset + 1) & 0xff);
                dg = (input.getByte(offset + 2) & 0xff) << 8 | (input.getByte(offset + 3) & 0xff);
                db = (input.getByte(offset + 4) & 0xff) << 8 | (input.getByte(offset + 5) & 0xff);
                da = (input.getByte(offset + 6) & 0xff) << 8 | (input.getByte(offset + 7) & 0xff);
            }

            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;
            offset += stride;
        }

        accRed = r;
        accGreen = g;
        accBlue = b;
        accAlpha = a;
    }

    /**
     * Zeroing the totals makes the next pixel's deltas its absolute channel values.
     */
    @Override
    protected void reset() {
        accAlpha = 0;
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }
}
