/*
 * Base for pixel readers that take eight-byte groups from a byte cursor, sharing a raw copy action
 * and an alpha helper. canProcess returns an action that reads four little-endian 16-bit values
 * and writes them as samples in the order third, second, first, fourth. mapAlpha derives an 8-bit
 * alpha from two bytes, falling back to a ColorTables lookup when the plain scaled value exceeds
 * 255.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

// Common base class for low-level pixel readers
public abstract class AbstractPixelMapper extends ColorPixelDecoder {
    protected AbstractPixelMapper(Bitmap2 data, ImageRegion region, LockedBitmap dest) {
        super(data, region, dest);
    }

    @Override
    protected PixelAction canProcess() {
        return new PixelAction() {
            @Override
            public void apply(com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor writeTo, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor readFrom) {
                int b8g3 = readFrom.readByte() & 0xff;
                int g8r3 = readFrom.readByte() & 0xff;
                int b8g3_1 = readFrom.readByte() & 0xff;
                int g8r3_1 = readFrom.readByte() & 0xff;
                int b8g3_2 = readFrom.readByte() & 0xff;
                int g8r3_2 = readFrom.readByte() & 0xff;
                int b8g3_3 = readFrom.readByte() & 0xff;
                int g8r3_3 = readFrom.readByte() & 0xff;

                // Each pair is read low byte first, so bytes 0x34 then 0x12 give 0x1234.
                int c1 =  (g8r3 << 8) | b8g3;
                int c2 = (g8r3_1 << 8) | b8g3_1;
                int c3 = (g8r3_2 << 8) | b8g3_2;
                int c4 = (g8r3_3 << 8) | b8g3_3;

                // Samples go out in the order third, second, first, fourth rather than in read
                // order.
                writeTo.setSample(c3);
                writeTo.setSample(c2);
                writeTo.setSample(c1);
                writeTo.setSample(c4);
            }
        };
    }

    protected int mapAlpha(int a8_3, int a8_1) {
        // Combines the two bytes as a8_1 * 255 + a8_3 and then drops 5 bits. For example, a8_1 = 2
        // and a8_3 = 10 give 520 >> 5 = 16.
        int alpha32 = a8_1 * 0xff + a8_3;
        int alpha8 = alpha32 >> 5;

        // The table is used only when the shifted value exceeds 255, keyed by the unshifted sum,
        // and the low byte of the result becomes the alpha. For example, 255 and 255 give 65280 >>
        // 5 = 2040.
        if (alpha8 > 0xff) {
            alpha8 = ColorTables.lookup(alpha32) & 0xff;
        }

        return alpha8 & 0xff;
    }
}
