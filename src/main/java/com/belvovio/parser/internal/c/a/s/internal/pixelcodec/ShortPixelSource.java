/*
 * Base for lockers of 16-bit pixels. The cursor action reads one sample, narrows it to a short and
 * writes it as two little-endian bytes, while subclasses supply transformPixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker.PixelAction;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

public abstract class ShortPixelSource extends ImageLockBase {
    protected ShortPixelSource(Bitmap2 rasterImage, ImageRegion region) {
        super(rasterImage, region);
    }

    @Override
    protected PixelAction createPixelWriter() {
        return new PixelAction() {
            @Override
            public void apply(com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor readFrom, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
                // The cast keeps the low 16 bits and sign-extends, so 0x18001 becomes -32767, yet
                // writePixel still emits 01 then 80.
                short pixel = (short) readFrom.getSample();
                writePixel(pixel, writeTo);
            }
        };
    }

    @Override
    protected void writePixel(int pixel, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
        int l8 = pixel >> (0 * 8) & 0xff;
        int h8 = pixel >> (1 * 8) & 0xff;

        writeTo.writeByte((byte) l8);
        writeTo.writeByte((byte) h8);
    }

    @Override
    protected abstract int transformPixel(int pixel);
}
