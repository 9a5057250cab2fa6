/*
 * Callback that handles one block of a short array, given an offset and qt.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

public interface ShortBlockProcessor {
    void processBlock(short[] dqtTable, int offset, int qt);
}
