/*
 * Writes each source byte followed by two bytes of -128 (0x80), giving three output bytes for
 * every input byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class GrayToYuvConverter extends ColorConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Offsets, width and height are not used: the whole source is read from index 0 and the
        // destination is filled from index 0, so it needs three times source.length bytes.
        for (int i = 0, j = 0; i < source.length; i++) {
            destination[j++] = source[i];
            destination[j++] = -128;
            destination[j++] = -128;
        }
    }
}
