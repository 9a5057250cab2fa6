/*
 * Builds new typed arrays through ObjectCasts.createArray, by appending one element or joining two
 * arrays; the input arrays are not modified.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ArrayHelper {
    public static <T> T[] append(Class<T> c, T[] values, T value) {
        // For example, appending c to [a, b] creates an array of length 3 and returns [a, b, c].
        // An empty input gives a one-element array.
        Object[] result = (Object[]) ObjectCasts.createArray(c, new int[]{values.length + 1});
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        result[values.length] = value;
        return (T[]) result;
    }

    public static <T> T[] concat(Class<T> c, T[] one, T[] two) {
        // For example, lengths 2 and 3 give an array of length 5, with the second array's items
        // starting at index 2.
        Object[] result = (Object[]) ObjectCasts.createArray(c, new int[]{one.length + two.length});
        for (int i = 0; i < one.length; i++) {
            result[i] = one[i];
        }
        for (int i = 0; i < two.length; i++) {
            result[one.length + i] = two[i];
        }
        return (T[]) result;
    }
}
