package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

/**
 * Represents step which only returns the text compaction state.
 */
public class NoOpStep implements SegmentDecoder {
    /**
     * {@inheritDoc}
     * Decode.
     */
    @Override
    public int decode(int[] bufferCopy, int[] idx, int[] remaining, IntList[] textOut, int currentState) {
        // Leaves the position and count alone and hands back state 1, text compaction.
        return 1;
    }

}
