/*
 * Serializes 32-bit ARGB pixels from an image into a byte buffer, four bytes per pixel. The pixel
 * action built by createPixelWriter reads one packed sample per pixel from the raster cursor and
 * hands it to writePixel, which splits it into channels. mapColor passes colors through unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;

public class ArgbImageDecoder extends ImageLockBase {
    public ArgbImageDecoder(Bitmap2 image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        return new CursorWalker.PixelAction() {
            @Override
            public void apply(RasterCursor raster, ByteCursor buffer) {
                final int rgba = raster.getSample();
                writePixel(rgba, buffer);
            }
        };
    }

    @Override
    protected void writePixel(int rgba, ByteCursor cursor) {
        // Bytes are emitted in b, g, r, a order, so the sample 0x80FF4020 becomes 0x20, 0x40,
        // 0xFF, 0x80 in the buffer.
        final byte a = (byte) ((rgba >> 24) & 0xff);
        final byte r = (byte) ((rgba >> 16) & 0xff);
        final byte g = (byte) ((rgba >> 8) & 0xff);
        final byte b = (byte) ((rgba >> 0) & 0xff);

        cursor.writeByte(b);
        cursor.writeByte(g);
        cursor.writeByte(r);
        cursor.writeByte(a);
    }

    @Override
    protected int mapColor(int data) {
        return data;
    }
}
