package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * The object that can paint.
 */
public interface PaintHandler {
    /**
     * Applies the paint to the given bounds.
     *
     * @param componentBounds The bounds.
     * @param previous        The previous values.
     * @param c               The first point.
     * @param e               The second point.
     */
    void apply(Rectangle2 componentBounds, int[] previous, Point2 c, Point2 e);
}
