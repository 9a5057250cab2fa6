/*
 * Sink taking a byte array together with a separate int length argument.
 */
package com.belvovio.parser.internal.callbacks;

public interface ByteSink {
    void write(byte[] data, int length);
}
