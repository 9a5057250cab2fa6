/*
 * Byte transform that returns the input array itself and ignores offset and count.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

public class PassThroughDecoder implements ByteTransform {

    public final byte[] transform(byte[] data, int offset, int byteCount) {
        return data;
    }
}
