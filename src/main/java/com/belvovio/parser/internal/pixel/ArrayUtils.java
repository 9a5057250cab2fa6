/*
 * Static array helpers: allocating an int array, zeroing a range of a byte, int or long array
 * after checking the arguments, and copying ranges with System.arraycopy.
 */
package com.belvovio.parser.internal.pixel;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.IndexOutOfRangeException;

/**
 * Array utils
 */
public class ArrayUtils {
    public static int[] createIntArray(int length) {
        return new int[length];
    }

    /**
     * Throws ArgumentNullException for a null array and IndexOutOfRangeException for a negative
     * length or a range past the end. Comparing index with array.length - length avoids overflow
     * in index + length; e.g. a 10-element array with index 8 and length 3 fails because 8 > 7. A
     * zero length at index array.length passes and clears nothing.
     */
    public static void clear(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException(new String("array"));
        }
        if (length < 0) {
            throw new IndexOutOfRangeException(new String("Non-negative number required."));
        }
        if (index > array.length - length) {
            throw new IndexOutOfRangeException(new String("index + length > size"));
        }
        for (int i = index; i < index + length; i++) {
            array[i] = (byte) 0;
        }
    }

    /**
     * Same checks and behavior as the byte overload, writing int zeros.
     */
    public static void clear(int[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException(new String("array"));
        }
        if (length < 0) {
            throw new IndexOutOfRangeException(new String("Non-negative number required."));
        }
        if (index > array.length - length) {
            throw new IndexOutOfRangeException(new String("index + length > size"));
        }
        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    /**
     * Same checks and behavior as the byte overload, writing long zeros.
     */
    public static void clear(long[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException(new String("array"));
        }
        if (length < 0) {
            throw new IndexOutOfRangeException(new String("Non-negative number required."));
        }
        if (index > array.length - length) {
            throw new IndexOutOfRangeException(new String("index + length > size"));
        }
        for (int i = index; i < index + length; i++) {
            array[i] = 0L;
        }
    }

    /**
     * Bounds and null checks come from System.arraycopy, which throws IndexOutOfBoundsException or
     * NullPointerException rather than this class's exception types.
     */
    public static void copy(byte[] source, int sourceIndex, byte[] destination, int destinationIndex, int length) {
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static void copy(int[] source, int sourceIndex, int[] destination, int destinationIndex, int length) {
        System.arraycopy(source, sourceIndex / 4, destination, destinationIndex / 4, length / 4);
    }
}
