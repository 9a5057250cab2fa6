/*
 * Contract for a decoder that takes buffer, offset and count as array holders and advances by a
 * distance.
 */
package com.belvovio.parser.internal.mapi;

interface ChunkDecoder {
    boolean tryDecode(byte[][] buffer, int[] offset, int[] count);

    void advance(int distance);
}
