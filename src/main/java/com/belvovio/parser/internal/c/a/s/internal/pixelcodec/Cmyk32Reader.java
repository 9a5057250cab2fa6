/*
 * Decodes one pixel from eight bytes into a packed ARGB int, treating them as four little-endian
 * 16-bit words. The first three words give blue, green and red, and the fourth gives alpha. Each
 * colour channel is first looked up in ColorTables with a key that combines the alpha word and the
 * channel word. If that lookup throws IllegalStateException, the channel word is looked up alone
 * and scaled by 255 divided by the alpha from mapAlpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public class Cmyk32Reader extends AbstractPixelMapper {
    public Cmyk32Reader(Bitmap2 data, ImageRegion region, LockedBitmap dest) {
        super(data, region, dest);
    }

    @Override
    protected int readSample(com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor readFrom) {
        // read data
        int b8g3 = readFrom.readByte() & 0xff;
        int g8r3 = readFrom.readByte() & 0xff;
        int b8g3_1 = readFrom.readByte() & 0xff;
        int g8r3_1 = readFrom.readByte() & 0xff;
        int b8g3_2 = readFrom.readByte() & 0xff;
        int g8r3_2 = readFrom.readByte() & 0xff;
        int b8g3_3 = readFrom.readByte() & 0xff;
        int g8r3_3 = readFrom.readByte() & 0xff;

        // compute alpha
        int alpha8 = mapAlpha(b8g3_3, g8r3_3);

        // each channel is looked up with the alpha bytes; on failure it is
        // looked up alone and divided by the computed alpha
        int a8;
        int r8;
        try {
            // The key holds the alpha word in the high 16 bits and the red word in the low 16. Its
            // result supplies both alpha (bits 8 to 15) and red (bits 0 to 7).
            int a8r8 = ColorTables.lookup((long) (g8r3_3 << 24 | b8g3_3 << 16 | g8r3_2 << 8 | b8g3_2));
            a8 = (a8r8 >> 8) & 0xff;
            r8 = a8r8 & 0xff;
        } catch (IllegalStateException e) {
            a8 = alpha8;
            r8 = ColorTables.lookup((g8r3_2 << 8) | b8g3_2) & 0xff;
            // Zero alpha skips the division and leaves the raw value. For example, r8 = 64 with
            // alpha 128 becomes 64 * 255 / 128 = 127.
            if (alpha8 != 0) {
                r8 = (r8 * 0xff) / alpha8;
            }
        }

        int g8;
        try {
            g8 = ColorTables.lookup((long) (g8r3_3 << 24 | b8g3_3 << 16 | g8r3_1 << 8 | b8g3_1)) & 0xff;
        } catch (IllegalStateException e) {
            // A failure on a later channel also replaces the alpha taken from the first lookup
            // with mapAlpha's value.
            a8 = alpha8;
            g8 = ColorTables.lookup((g8r3_1 << 8) | b8g3_1) & 0xff;
            if (alpha8 != 0) {
                g8 = (g8 * 0xff) / alpha8;
            }
        }

        int b8;
        try {
            b8 = ColorTables.lookup((long) (g8r3_3 << 24 | b8g3_3 << 16 | g8r3 << 8 | b8g3)) & 0xff;
        } catch (IllegalStateException e) {
            a8 = alpha8;
            b8 = ColorTables.lookup((g8r3 << 8) | b8g3) & 0xff;
            if (alpha8 != 0) {
                b8 = (b8 * 0xff) / alpha8;
            }
        }

        // Packs alpha, red, green and blue from the high byte to the low byte.
        return a8 << 0x18 | r8 << 0x10 | g8 << 0x08 | b8;
    }
}
