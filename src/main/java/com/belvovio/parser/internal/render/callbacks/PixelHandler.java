package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * The consumer of pixels.
 */
public interface PixelHandler {
    /**
     * Consumes pixels.
     *
     * @param componentBounds       Bounding box.
     * @param pixels       Consumed pixels.
     * @param c            The first point.
     * @param e The second point.
     */
    void render(Rectangle2 componentBounds, byte[] pixels, Point2 c, Point2 e);
}
