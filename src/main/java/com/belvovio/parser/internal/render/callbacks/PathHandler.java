package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * Denotes painter that can draw a path.
 */
public interface PathHandler extends PaintSource {
    /**
     * Draws the path.
     *
     * @param pathBounds            The path bounding box.
     * @param componentColor The component color definition.
     */
    void drawPath(Rectangle2 pathBounds, PaintHandler componentColor);
}
