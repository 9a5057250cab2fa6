package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArrayRangeException;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.SystemArray;

/**
 * Helper methods for arrays.
 */
public class ArrayUtil {
    /**
     * Compares two arrays element by element; a null array counts as empty, so null and a
     * zero-length array are equal, and two nulls are equal.
     */
    public static boolean equalArrays(SystemArray array1, SystemArray array2)
    {
        int len1 = (array1 == null) ? 0 : array1.getLength();
        int len2 = (array2 == null) ? 0 : array2.getLength();
        if (len1 != len2)
            return false;
        // With zero length there is nothing to index, which also keeps a null array from being
        // dereferenced.
        if (len1 > 0)
        {
            for (int i = 0; i < len1; i++)
            {
                Object v1 = array1.get_Item(i);
                Object v2 = array2.get_Item(i);
                // Two null elements at the same index match; only a single null against a non-null
                // value ends the comparison.
                if (v1 != null || v2 != null)
                {
                    if (v1 == null || v2 == null)
                        return false;
                    else
                    if (!v1.equals(v2))
                        return false;
                }
            }
        }
        return true;
    }
    /**
     * Validates that specified array isn't <code>null</code>, specified starting
     * <paramref name="offset"/> isn't less than zero (or greater than length of the given
     * <paramref name="array"/>), and <paramref name="length"/> isn't negative (and doesn't point
     * beyond the end of the given <paramref name="array"/>).
     *
     * @param array The array object or a nullable value to validate its reference being
     *              different from <code>null</code>.
     * @param offset The starting offset.
     * @param length The array length.
     */
    public static void validateArrayRange(SystemArray array, int offset, int length)
    {
        // Uses the default parameter names "array", "offset" and "count" in the exception
        // messages.
        validateArrayRangeNamed(array, offset, length, "array", "offset", "count");
    }

    /**
     * Validates that specified array isn't <code>null</code>, specified starting
     * <paramref name="offset"/> isn't less than zero (or greater than length of the given
     * <paramref name="array"/>), and <paramref name="length"/> isn't negative (and doesn't point
     * beyond the end of the given <paramref name="array"/>).
     *
     * @param array The array object or a nullable value to validate its reference being
     *              different from <code>null</code>.
     * @param offset The starting offset.
     * @param length The array length.
     * @param arrayName The array parameter name.
     * @param offsetName The offset parameter name.
     * @param lengthName The length parameter name.
     */
    public static void validateArrayRangeNamed(SystemArray array, int offset, int length, String arrayName, String offsetName, String lengthName)
    {
        // Null is checked first because the later checks read the array length.
        requireNonNull(array, arrayName);
        // Both values are checked as non-negative before the bounds are compared, so the sum below
        // is never reduced by a negative operand.
        requireNonNegative(length, lengthName);
        requireNonNegative(offset, offsetName);
        // An offset equal to the length is allowed only when it is zero, so an empty array accepts
        // offset 0; with length 5, offset 5 fails here while offset 4 passes.
        if (array.getLength() <= offset && offset != 0)
            throw new ArgumentException4(offsetName, "The specified starting offset lies outside of the array bounds.");
        // Offset plus length may equal the array length but not exceed it: with length 10, offset
        // 4 and count 6 pass, count 7 fails.
        if (array.getLength() < offset + length)
            throw new ArgumentException4(lengthName, "The specified ending offset lies outside of the array bounds.");
    }

    /**
     * Requires a non-negative number. An exception will be raised if specified value is negative.
     *
     * @param value The integer value.
     * @param argumentName Name of the argument containing value in question.
     */
    public static void requireNonNegative(int value, String argumentName)
    {
        if (value < 0)
            throw new ArgumentException4(argumentName, "Non-negative number required.");
    }

    /**
     * Requires a non-negative number. An exception will be raised if specified value is negative.
     *
     * @param value The integer value.
     * @param argumentName Name of the argument containing value in question.
     */
    public static void requireNonNegativeLong(long value, String argumentName)
    {
        if (value < 0)
            throw new ArgumentException4(argumentName, "Non-negative number required.");
    }

    /**
     * Requires specified object being not <code>null</code>, otherwise ArgumentNullException raised.
     *
     * @param object The object to check.
     * @param argumentName Name of the argument containing non-<code>null</code> value in question.
     */
    public static void requireNonNull(SystemArray object, String argumentName)
    {
        if (object == null)
            throw new ArgumentNullException2(argumentName);
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static byte[] cloneBytes(byte[] array)
    {
        // A null input gives a null result instead of an exception; a zero-length input gives a
        // new zero-length array.
        byte[] result = null;
        if (array != null)
        {
            result = new byte[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static short[] cloneShorts(short[] array)
    {
        short[] result = null;
        if (array != null)
        {
            result = new short[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static int[] cloneInts(int[] array)
    {
        int[] result = null;
        if (array != null)
        {
            result = new int[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static int[] cloneIntArray(int[] array)
    {
        int[] result = null;
        if (array != null)
        {
            result = new int[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static long[] cloneLongs(long[] array)
    {
        long[] result = null;
        if (array != null)
        {
            result = new long[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static byte[] cloneByteArray(byte[] array)
    {
        byte[] result = null;
        if (array != null)
        {
            result = new byte[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static float[] cloneFloats(float[] array)
    {
        float[] result = null;
        if (array != null)
        {
            result = new float[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Clones an array.
     *
     * @param array The array.
     * @return A new array object with the content of specified <paramref name="array"/>.
     */
    public static double[] cloneDoubles(double[] array)
    {
        double[] result = null;
        if (array != null)
        {
            result = new double[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    /**
     * Creates an array of integers of specified <paramref name="length"/>.
     *
     * @param length The number of elements to allocate.
     * @return The newly allocated array of integers.
     */
    public static int[] newIntArray(int length)
    {
        // Fails with the usual Java exception when the length is negative.
        return new int[length];
    }

    /**
     * Clears (fills with zeroes) specified array starting at specified <paramref name="index"/> for
     * specified <paramref name="length"/>.
     *
     * @param array The array to clear.
     * @param index The starting index.
     * @param length The number of elements to clear.
     */
    public static void clearBytes(byte[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException2("array");
        // A negative index is not rejected here; the loop then fails on the first store with the
        // usual Java index exception.
        if (length < 0)
            throw new ArrayRangeException("Non-negative number required.");
        // Written as a subtraction so that index plus length cannot overflow; with length 10,
        // index 8 and length 3 fail because 8 > 7.
        if (index > array.length - length)
            throw new ArrayRangeException("index + length > size");
        // A length of zero clears nothing and returns normally.
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Clears (fills with zeroes) specified array starting at specified <paramref name="index"/> for
     * specified <paramref name="length"/>.
     *
     * @param array The array to clear.
     * @param index The starting index.
     * @param length The number of elements to clear.
     */
    public static void clearInts(int[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (length < 0)
            throw new ArrayRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new ArrayRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Clears (fills with zeroes) specified array starting at specified <paramref name="index"/> for
     * specified <paramref name="length"/>.
     *
     * @param array The array to clear.
     * @param index The starting index.
     * @param length The number of elements to clear.
     */
    public static void clearLongs(long[] array, int index, int length)
    {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (length < 0)
            throw new ArrayRangeException("Non-negative number required.");
        if (index > array.length - length)
            throw new ArrayRangeException("index + length > size");
        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }
}
