/*
 * Receives one row of bytes at a time, together with a source index.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

public interface RowSink {
    void writeRow(byte[] row, int srcIndex);
}
