/*
 * Maps each ARGB pixel to an index into the palette given at construction, using PaletteLookup.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.locker.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.palette.PaletteLookup;

public class IndexedPixelWriter extends IndexedPixelWriterBase {
    public IndexedPixelWriter(Bitmap3 image, BrowsingContext ctx, BitmapData2 palette) {
        super(image, ctx, palette);
    }

    @Override
    protected int toPixelValue(int rgb) {
        // The returned index becomes the value that the base class writes for the pixel.
        return PaletteLookup.lookup(rgb);
    }
}
