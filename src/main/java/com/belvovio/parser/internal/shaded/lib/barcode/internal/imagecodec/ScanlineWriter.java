/*
 * Extends ByteSink with single int writes and a flush step.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

public interface ScanlineWriter
        extends ByteSink {

    void flush();

    void writeValue(int value);

}
