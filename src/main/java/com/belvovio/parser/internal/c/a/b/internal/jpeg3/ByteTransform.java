/*
 * Contract for turning one byte buffer into another byte buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

public interface ByteTransform {
    byte[] transform(byte[] data, int offset, int byteCount);
}
