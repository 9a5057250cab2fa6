package com.belvovio.parser.internal.render.callbacks;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;

/**
 * A state handler that also reports start, end and duration for regions.
 */
public interface TimeSource extends StateHandler {

    /**
     * Computes the start for the given region.
     *
     * @param r The region.
     */
    long getStart(Rectangle2 r);

    /**
     * Computes the end for the given region.
     *
     * @param r The region.
     */
    long getEnd(Rectangle2 r);

    /**
     * Gets the duration.
     */
    long getDuration();

}
