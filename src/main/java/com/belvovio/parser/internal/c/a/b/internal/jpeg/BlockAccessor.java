/*
 * Copies blocks of bytes between a caller's array and implementation-held storage.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public interface BlockAccessor {
    void readBlock(byte[] into, int destOffset, int size, int count);

    void writeBlock(byte[] source, int srcOffset, int size, int count);
}
