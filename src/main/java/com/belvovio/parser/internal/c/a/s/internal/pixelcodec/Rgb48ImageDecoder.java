/*
 * Decodes pixels stored as three little-endian 16-bit channels in blue, green, red order. The
 * pixel action writes the full 16-bit values to the raster as three samples in red, green, blue
 * order. readSample instead narrows each channel through ColorTables.expand and packs an opaque
 * 32-bit ARGB int.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public class Rgb48ImageDecoder extends ColorPixelDecoder {
    public Rgb48ImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        return new CursorWalker.PixelAction() {
            @Override
            public void apply(RasterCursor raster, ByteCursor buffer) {
                final int b1 = (buffer.readByte() & 0xff);
                final int b2 = (buffer.readByte() & 0xff);
                final int g1 = (buffer.readByte() & 0xff);
                final int g2 = (buffer.readByte() & 0xff);
                final int r1 = (buffer.readByte() & 0xff);
                final int r2 = (buffer.readByte() & 0xff);

                // The second byte of each pair is the high one, so bytes 0x34, 0x12 give 0x1234.
                final int b = (b2 << 8) | b1;
                final int g = (g2 << 8) | g1;
                final int r = (r2 << 8) | r1;

                // The source holds b, g, r, but each pixel gets three setSample calls with red
                // first.
                raster.setSample(r);
                raster.setSample(g);
                raster.setSample(b);
            }
        };
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        final int b1 = (cursor.readByte() & 0xff);
        final int b2 = (cursor.readByte() & 0xff);
        final int g1 = (cursor.readByte() & 0xff);
        final int g2 = (cursor.readByte() & 0xff);
        final int r1 = (cursor.readByte() & 0xff);
        final int r2 = (cursor.readByte() & 0xff);

        final int b = (b2 << 8) | b1;
        final int g = (g2 << 8) | g1;
        final int r = (r2 << 8) | r1;

        // Only the low 8 bits of each expanded value are kept, and alpha is always 0xFF.
        int rgb = 0xff << 24
                | (ColorTables.expand(r) & 0xff) << 16
                | (ColorTables.expand(g) & 0xff) << 8
                | (ColorTables.expand(b) & 0xff);
        return rgb;
    }
}
