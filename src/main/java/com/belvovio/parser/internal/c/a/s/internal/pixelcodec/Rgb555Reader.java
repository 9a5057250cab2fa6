/*
 * Decodes eight bytes into a packed ARGB int. Three little-endian 16-bit words looked up in
 * ColorTables give blue, green and red, and the last two bytes give alpha through mapAlpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public class Rgb555Reader extends AbstractPixelMapper {
    public Rgb555Reader(Bitmap2 data, ImageRegion region, LockedBitmap dest) {
        super(data, region, dest);
    }

    @Override
    protected int readSample(com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor readFrom) {
        int b8g3 = readFrom.readByte() & 0xff;
        int g8r3 = readFrom.readByte() & 0xff;
        int b8g3_1 = readFrom.readByte() & 0xff;
        int g8r3_1 = readFrom.readByte() & 0xff;
        int b8g3_2 = readFrom.readByte() & 0xff;
        int g8r3_2 = readFrom.readByte() & 0xff;


        // The seventh byte is the low part and the eighth the high part of the alpha input to
        // mapAlpha.
        int a8_3 = readFrom.readByte() & 0xff;
        int a8_1 = readFrom.readByte() & 0xff;


        // Only the low byte of each lookup is kept, and the words in the input come in the order
        // blue, green, red.
        int b8 = ColorTables.lookup((g8r3 << 8) | b8g3) & 0xff;
        int g8 = ColorTables.lookup((g8r3_1 << 8) | b8g3_1) & 0xff;
        int r8 = ColorTables.lookup((g8r3_2 << 8) | b8g3_2) & 0xff;

        int a8 = mapAlpha(a8_3, a8_1);

        return a8 << 0x18 | r8 << 0x10 | g8 << 0x08 | b8;
    }
}
