/*
 * Hashes a short array's contents through Arrays.hashCode, widened to long.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import java.util.Arrays;

public class ShortArrays {
    public static long hashShorts(short[] array) {
        return Arrays.hashCode(array);
    }
}
