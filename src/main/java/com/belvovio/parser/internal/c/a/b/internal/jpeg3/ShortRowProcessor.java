/*
 * Callback that handles one row of a short array, starting at an offset.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

public interface ShortRowProcessor {
    void processRow(short[] dqtTable, int offset);
}
