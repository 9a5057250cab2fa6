package com.belvovio.parser.internal.imaging.convert;

/**
 * Exposes a single reset method.
 */
public interface Resettable {
    /**
     * Brings the implementer back to its starting state.
     */
    void reset();
}
