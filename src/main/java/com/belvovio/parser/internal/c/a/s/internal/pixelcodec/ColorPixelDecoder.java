/*
 * Base for decoders that fill an image from raw bytes one pixel at a time. readPixels builds a
 * RasterCursor over the region and a ByteCursor over the raw data, then lets a CursorWalker apply
 * the subclass's pixel action to every pixel. Subclasses that copy bytes in bulk override
 * readPixels instead. mapColor returns colors unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.CursorWalker;
import com.belvovio.parser.internal.c.a.s.internal.cursors.RasterCursor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.regions.ImageRegion;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public abstract class ColorPixelDecoder extends RasterReader {
    protected ColorPixelDecoder(Bitmap2 image, ImageRegion region, LockedBitmap locker) {
        super(image, region, locker);
    }

    @Override
    protected void readPixels() {
        final RasterCursor raster = new RasterCursor(offsetX, offsetY, width, height, getImage());
        final ByteCursor buffer = createCursor(getRawData());
        CursorWalker walker = new CursorWalker(offsetX, offsetY, width, height, raster, buffer);
        walker.forEachPixel(createPixelWriter());
    }

    protected abstract CursorWalker.PixelAction createPixelWriter();

    @Override
    protected int mapColor(int data) {
        return data;
    }
}
