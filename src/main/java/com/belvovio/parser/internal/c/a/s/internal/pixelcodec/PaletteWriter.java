/*
 * Encodes a packed ARGB colour as eight bytes: two table bytes each for blue, green and red, then
 * two alpha bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public class PaletteWriter extends PixelWriterBase {
    public PaletteWriter(Bitmap2 raster, ImageRegion region) {
        super(raster, region);
    }

    @Override
    protected void writePixel(int color, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        int a8 = color >> 0x18 & 0xff;
        int r8 = color >> 0x10 & 0xff;
        int g8 = color >> 0x08 & 0xff;
        int b8 = color & 0xff;

        writeLookup(writeTo, b8, a8);
        writeLookup(writeTo, g8, a8);
        writeLookup(writeTo, r8, a8);

        // Alpha is multiplied by 32 and split into a remainder and a quotient by 255. For example,
        // a8 = 200 gives 6400, which is written as 25 then 25.
        int alpha16 = (a8 & 0xff) << 5;

        writeTo.writeByte((byte) (alpha16 % 255));
        writeTo.writeByte((byte) ((alpha16 / 255) & 0xff));
    }

    private void writeLookup(com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo, int c8, int a8) {
        // The table index packs the channel into the high byte and the alpha into the low byte,
        // and the entry's high byte is written first.
        int lookup = ColorTables.getLookupTable()[((c8 << 0x08) | a8) & 0xffff];

        writeTo.writeByte((byte) ((lookup >> 8) & 0xff));
        writeTo.writeByte((byte) ((lookup >> 0) & 0xff));
    }
}
