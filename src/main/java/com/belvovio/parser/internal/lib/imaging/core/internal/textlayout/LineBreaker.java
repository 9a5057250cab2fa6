package com.belvovio.parser.internal.lib.imaging.core.internal.textlayout;

/**
 * Strategy interface used by {@link LineLayout} to produce wrapped lines of text.
 */
public interface LineBreaker {
    /**
     * Moves lineState.endIndex past the next line and queues that line's ranges; no progress ends
     * the layout.
     */
    void advance();
}
