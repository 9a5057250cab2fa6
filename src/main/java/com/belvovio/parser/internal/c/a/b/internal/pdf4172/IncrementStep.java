package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

/**
 * Step which skips the current codeword and returns to text compaction.
 */
public class IncrementStep implements SegmentDecoder {

    /**
     * {@inheritDoc}
     * Decode.
     */
    @Override
    public int decode(int[] bufferCopy, int[] idx, int[] remaining, IntList[] textOut, int currentState) {
        // Moves past the current codeword and counts it as consumed.
        idx[0]++;
        remaining[0]--;
        // State 1 is text compaction, so decoding goes on in text mode.
        return 1;
    }
}
