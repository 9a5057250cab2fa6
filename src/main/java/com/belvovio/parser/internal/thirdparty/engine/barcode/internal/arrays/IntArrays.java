/*
 * Allocates int arrays of a given length, which Java fills with zeros.
 */
package com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays;

public class IntArrays {
    public static int[] allocate(int length) {
        return new int[length];
    }
}
