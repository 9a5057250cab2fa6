/*
 * Copies a run of bytes from one array into another by passing all five arguments to
 * System.arraycopy unchanged.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

public class ArrayCopier {

    public static void copy(byte[] source, int sourceOffset,
                            byte[] destination, int destinationOffset,
                            int count) {
        System.arraycopy(source, sourceOffset, destination, destinationOffset, count);
    }
}
