/*
 * Decodes four-byte pixels stored in r, g, b, a order into ints that keep alpha in the top byte
 * and red in the lowest. The pixel action and readSample both use this packing, but only
 * readSample can override alpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public class RgbaImageDecoder extends ColorPixelDecoder {
    public RgbaImageDecoder(Bitmap2 image, ImageRegion region, LockedBitmap unlocker) {
        super(image, region, unlocker);
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        return new CursorWalker.PixelAction() {
            @Override
            public void apply(RasterCursor raster, ByteCursor buffer) {
                int r = buffer.readByte() & 0xff;
                int g = buffer.readByte() & 0xff;
                int b = buffer.readByte() & 0xff;
                int a = buffer.readByte() & 0xff;

                // Bytes 0x11, 0x22, 0x33, 0x44 pack to 0x44332211.
                int rgba = a << 24 | b << 16 | g << 8 | r;
                raster.setSample(rgba);
            }
        };
    }

    @Override
    protected int readSample(ByteCursor buffer) {
        int r = buffer.readByte() & 0xff;
        int g = buffer.readByte() & 0xff;
        int b = buffer.readByte() & 0xff;
        int a = buffer.readByte() & 0xff;

        // alpha is forced opaque for this format
        if (getFlags() == 139273) {
            a = 0xff;
        }

        // Without the override, this returns the same int that the pixel action writes to the
        // raster.
        int rgba = a << 24 | b << 16 | g << 8 | r;
        return rgba;
    }

}
