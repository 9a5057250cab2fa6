/*
 * Decodes delta-coded pixels of four 16-bit channels into 64-bit ARGB longs that keep the full 16
 * bits per channel. Each stored value is a difference, added modulo 65536 to the running total
 * from the previous pixel. The totals live in four fields, so the chain runs from one row's end
 * into the next row's start. Both decodeRow and skipRows advance the totals, so the output depends
 * on rows passing through them in sequence. reset sets the totals to zero, after which a pixel's
 * deltas are its absolute values.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.utils.TypeUtils;

public class Argb64DeltaDecoder extends BitPackedPixelWriter {
    private final int stride;
    private final boolean littleEndian;

    /**
     * Running channel totals after the last pixel handled by decodeRow or skipRows. The masking
     * keeps each total within 0–0xffff.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;
    private int accAlpha;

    public Argb64DeltaDecoder(int bitsPerPixel, int width, int height, Rectangle alphaPixelData, int byteOrder) {
        super(bitsPerPixel, width, height, alphaPixelData.Clone());
        this.stride = bitsPerPixel / 8;
        // 0x4949 ("II") marks little-endian byte order
        littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodeRow(Object data, int[] dataOffset, BufferCollection input, int offset, int y, int w) {
        long[] dst = TypeUtils.castTo(data, long[].class);
        // Starting from the saved totals links this row's first pixel to the previous row's last
        // pixel.
        int r = accRed;
        int g = accGreen;
        int b = accBlue;
        int a = accAlpha;
        boolean le = littleEndian;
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

            // Adding and masking wraps at 16 bits. A total of 0xfff0 plus a delta of 0x0020 gives
            // 0x0010, so a delta of 0xffff acts as minus one.
            r = (r + dr) & 0xffff;
            g = (g + dg) & 0xffff;
            b = (b + db) & 0xffff;
            a = (a + da) & 0xffff;

            // Undo alpha premultiplication
            int r1 = r, g1 = g, b1 = b;
            // Colours are divided by alpha only when alpha is non-zero. At zero alpha they keep
            // their accumulated values, which the mask already holds within 16 bits, so that path
            // needs no cap.
            if (a != 0) {
                float invAlpha = (float) 0xffff / a;
                r1 = TypeUtils.toInt(r * invAlpha + 0.5);
                g1 = TypeUtils.toInt(g * invAlpha + 0.5);
                b1 = TypeUtils.toInt(b * invAlpha + 0.5);

                // A colour larger than alpha grows beyond 0xffff when divided. For example, r =
                // 0x9000 with a = 0x8000 gives about 0x11ffe. Uncapped, it would bleed into the
                // next 16-bit field.
                if (r1 > 0xffff) {
                    r1 = 0xffff;
                }
                if (g1 > 0xffff) {
                    g1 = 0xffff;
                }
                if (b1 > 0xffff) {
                    b1 = 0xffff;
                }
            }

            // Alpha goes out as the accumulated 16-bit total. The long casts stop the 48- and
            // 32-bit shifts from being cut down, as they would be for an int in Java.
            dst[dataOffset[0]++] = (((long) a) << 48)
                    | (((long) r1) << 32)
                    | (((long) g1) << 16)
                    | b1;

            offset += stride;
        }

        // Saving the totals lets the next row's call continue the delta chain.
        accRed = r;
        accGreen = g;
        accBlue = b;
        accAlpha = a;
    }

    /**
     * Runs the same accumulation as decodeRow over a row that is not output, so the totals stay
     * correct for the rows that follow.
     */
    @Override
    protected void skipRows(BufferCollection input, int offset, int y, int w) {
        boolean le = littleEndian;
        int r = accRed;
        int g = accGreen;
        int b = accBlue;
        int a = accAlpha;

        for (int x = 0; x < w; x++) {
            // The deltas are read here as signed shorts. Adding a sign-extended short differs from
            // adding the unsigned value only by a multiple of 65536, which the 0xffff mask
            // removes, so the totals match those of decodeRow.
            short dr, dg, db, da;
            if (le) {
                dr = (short) ((input.getByte(offset + 1) & 0xff) << 8 | (input.getByte(offset) & 0xff));
                dg = (short) ((input.getByte(offset + 3) & 0xff) << 8 | (input.getByte(offset + 2) & 0xff));
                db = (short) ((input.getByte(offset + 5) & 0xff) << 8 | (input.getByte(offset + 4) & 0xff));
                da = (short) ((input.getByte(offset + 7) & 0xff) << 8 | (input.getByte(offset + 6) & 0xff));
            } else {
                dr = (short) ((input.getByte(offset) & 0xff) << 8 | (input.getByte(offset + 1) & 0xff));
                dg = (short) ((input.getByte(offset + 2) & 0xff) << 8 | (input.getByte(offset + 3) & 0xff));
                db = (short) ((input.getByte(offset + 4) & 0xff) << 8 | (input.getByte(offset + 5) & 0xff));
                da = (short) ((input.getByte(offset + 6) & 0xff) << 8 | (input.getByte(offset + 7) & 0xff));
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
     * Clears the totals, so the next pixel decoded is taken as absolute values.
     */
    @Override
    protected void reset() {
        accAlpha = 0;
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }
}
