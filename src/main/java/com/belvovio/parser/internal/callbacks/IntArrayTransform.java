/*
 * Maps an int array, with a start, count and step, to a returned int array.
 */
package com.belvovio.parser.internal.callbacks;

public interface IntArrayTransform {
    int[] transform(int[] values, int start, int count, int step);
}
