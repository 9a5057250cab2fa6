/*
 * Reads 32-bit pixels stored as four bytes, least significant first. needsConversion hands the
 * cursor one packed sample per pixel. readPixel returns the pixel as an int with the fourth byte
 * on top.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

public class Argb32Unpacker extends AbstractPixelLoader {
    public Argb32Unpacker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected RasterRegion.SampleVisitor needsConversion() {
        return new RasterRegion.SampleVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream input) {
                // Bytes come in blue, green, red, alpha order, so 0x10, 0x20, 0x30, 0xFF pack to
                // 0xFF302010.
                int b = input.readByte() & 0xFF;
                int g = input.readByte() & 0xFF;
                int r = input.readByte() & 0xFF;
                int a = input.readByte() & 0xFF;

                int bgra = a << 24 | r << 16 | g << 8 | b;
                cursor.writeSample(bgra);
            }
        };
    }

    @Override
    protected int readPixel(SampleStream input) {
        // The first byte read ends up lowest, so the bytes 1, 2, 3, 4 give 0x04030201 unless the
        // alpha override below applies.
        int p1 = input.readByte() & 0xFF;
        int p2 = input.readByte() & 0xFF;
        int p3 = input.readByte() & 0xFF;
        int p4 = input.readByte() & 0xFF;

        // 32 bpp RGB without alpha channel: the pixel is opaque
        if (getPixelFormat() == 139273)
            p4 = 255;

        return p4 << 24 | (p3 << 16) | (p2 << 8) | p1;
    }
}
