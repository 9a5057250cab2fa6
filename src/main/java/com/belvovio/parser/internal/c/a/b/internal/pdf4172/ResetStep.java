/*
 * Loads the length codeword at index 0 into remaining, moves to index 1 counting it as used, and
 * returns state 1; e.g. a leading 5 leaves remaining 4.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

/**
 * Represents step which initializes decoding.
 */
public class ResetStep implements SegmentDecoder {
    /**
     * {@inheritDoc}
     * Decode.
     */
    @Override
    public int decode(int[] bufferCopy, int[] idx, int[] remaining, IntList[] textOut, int currentState) {
        remaining[0] = bufferCopy[0];
        idx[0] = 1;
        remaining[0]--;
        return 1;
    }
}
