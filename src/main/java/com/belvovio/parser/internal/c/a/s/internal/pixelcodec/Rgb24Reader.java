/*
 * Writes three colour channels as three two-byte little-endian values. The cursor-based writer
 * reads three samples and writes the low then the high byte of each, in the order third, second,
 * first. writePixel splits an ARGB colour, drops the alpha and writes blue, green and red each
 * through encodeIndex.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public class Rgb24Reader extends IndexedBaseLocker {
    public Rgb24Reader(Bitmap2 raster, ImageRegion region) {
        super(raster, region);
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction createPixelWriter() {
        return new com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction() {
            @Override
            public void apply(com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor readFrom, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
                int c1 = readFrom.getSample();
                int c2 = readFrom.getSample();
                int c3 = readFrom.getSample();

                // Each sample contributes only its low 16 bits. For example, 0x1234 gives 34 then
                // 12.
                writeTo.writeByte((byte) (((c3 >> (0 * 8)) & 0xff)));
                writeTo.writeByte((byte) (((c3 >> (1 * 8)) & 0xff)));
                writeTo.writeByte((byte) (((c2 >> (0 * 8)) & 0xff)));
                writeTo.writeByte((byte) (((c2 >> (1 * 8)) & 0xff)));
                writeTo.writeByte((byte) (((c1 >> (0 * 8)) & 0xff)));
                writeTo.writeByte((byte) (((c1 >> (1 * 8)) & 0xff)));
            }
        };
    }

    @Override
    protected void writePixel(int pixel, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        byte r8 = (byte) (pixel >> 0x10 & 0xff);
        byte g8 = (byte) (pixel >> 0x08 & 0xff);
        byte b8 = (byte) (pixel & 0xff);

        // The (byte) casts above keep the low 8 bits, so a channel of 200 reaches encodeIndex as
        // -56. In total six bytes are written, in the order blue, green, red.
        for (byte b : encodeIndex(b8)) writeTo.writeByte(b);
        for (byte b : encodeIndex(g8)) writeTo.writeByte(b);
        for (byte b : encodeIndex(r8)) writeTo.writeByte(b);
    }
}
