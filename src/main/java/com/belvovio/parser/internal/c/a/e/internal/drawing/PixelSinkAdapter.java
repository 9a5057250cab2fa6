/*
 * Adapts a CachedRasterSource to the IntBlockDecoder callback. Each decoded block is written into
 * the renderer at a copy of its rectangle; the start and end points are ignored.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;

public class PixelSinkAdapter implements IntBlockDecoder {

    private final CachedRasterSource renderer;

    public PixelSinkAdapter(CachedRasterSource renderer) {
        this.renderer = renderer;
    }

    @Override
    public void decodeBlockInts(Rectangle2 rectangle, int[] pixels,
            Point2 start, Point2 end) {
        renderer.writePixels(rectangle.copy(), pixels);
    }
}
