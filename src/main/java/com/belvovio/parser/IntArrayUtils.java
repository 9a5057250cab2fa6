/*
 * Static int-array helpers that strip leading zero elements, copy into a new array of another size
 * with elements masked to their low 8 bits, and convert an RsaPublicKey encrypt result into an int
 * array.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;

class IntArrayUtils {

    /**
     * Expects a non-empty array and always keeps at least one element: [0,0,5] gives [5], [0,0]
     * gives [0], and [0] is returned as it is.
     */
    static int[] trimLeadingZeros(final int[] data) {
        int i = 0;
        while ((data[i++] == 0) && (i < data.length))
            ;
        i--;
        if (i > 0) {
            int[] result = new int[data.length - i];
            System.arraycopy(data, i, result, 0, result.length);
            return result;
        } else
            return data;
    }

    static int[] resizeArray(int[] data, int newSize) {
        int[] dst = new int[newSize];
        // The destination index is max(newSize - length, 0), so growing a 3-element array to 5
        // targets indexes 2 to 4.
        Array.copy(Array.boxing(data), 0, Array.boxing(dst), Math.max(dst.length - data.length, 0),
                Math.min(data.length, dst.length));

        for (int i = 0; i < dst.length; i++) {
            dst[i] = dst[i] & 0xff;
        }
        return dst;
    }

    static int[] toUnsignedArray(RsaPublicKey system, int[] data) {
        return ArrayConverter.toIntArray(system.encrypt(data));
    }
}
