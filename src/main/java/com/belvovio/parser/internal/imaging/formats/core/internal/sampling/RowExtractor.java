/*
 * Declares an in-place operation on a short block at startIndex with a stride.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

public interface RowExtractor {
    void processBlock(short[] block, int startIndex, int stride);
}
