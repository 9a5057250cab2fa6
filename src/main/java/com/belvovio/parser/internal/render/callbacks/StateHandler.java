package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * The object that represents the state applied to an image region.
 */
public interface StateHandler {
    /**
     * Applies the state to the given image region.
     *
     * @param imageBounds The image bounding box.
     */
    void applyState(Rectangle2 imageBounds);
}
