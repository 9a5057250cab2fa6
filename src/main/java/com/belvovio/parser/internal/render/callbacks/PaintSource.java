package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * Represents a drawable entity that produces pixels.
 */
public interface PaintSource {
    /**
     * Gets a value indicating whether this instance is ready to be used.
     *
     * @return <c>true</c> if this instance is ready; otherwise, <c>false</c>.
     */
    boolean isReady();

    /**
     * Gets the current processing context.
     *
     * @return Current context.
     */
    ProcessingContext getCurrent();

    /**
     * Generates the internal pixels.
     *
     * @param bounds           Bounding box.
     * @param context          The processing context.
     * @param processingTarget The processing target.
     */
    void process(Rectangle2 bounds, ProcessingContext context, PixelHandler processingTarget);
}
