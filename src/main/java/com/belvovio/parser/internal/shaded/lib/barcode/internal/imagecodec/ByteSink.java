/*
 * Declares a sink that accepts a byte array together with a size.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

public interface ByteSink {

    void writeBytes(byte[] bytes, int size);

}
