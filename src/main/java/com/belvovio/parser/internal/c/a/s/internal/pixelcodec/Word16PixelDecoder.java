/*
 * Decodes pixels stored as one little-endian 16-bit value each. The pixel action reads through
 * readSample and writes the result to the raster as a single sample.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

abstract class Word16PixelDecoder extends ColorPixelDecoder {
    protected Word16PixelDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected CursorWalker.PixelAction createPixelWriter() {
        return new CursorWalker.PixelAction() {
            @Override
            public void apply(RasterCursor raster, ByteCursor buffer) {
                final int a = readSample(buffer);
                raster.setSample(a);
            }
        };
    }

    @Override
    protected int readSample(ByteCursor output) {
        int b0 = output.readByte();
        int b1 = (output.readByte() & 0xff);

        // b0 is masked here because readByte returns a signed byte. Bytes 0xCD, 0xAB give 0xABCD,
        // so the result always lies within 0..65535.
        int pixel = (b0 & 0xff) | (b1 << 8);
        return pixel;
    }
}
