/*
 * A row sink that also accepts a flush request and a count of rows to skip.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

public interface BlockSink extends RowSink {
    void flush();

    void skipRows(int rowCount);
}
