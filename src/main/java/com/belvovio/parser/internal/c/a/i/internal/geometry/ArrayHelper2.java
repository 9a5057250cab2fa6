/*
 * Static helpers that compare primitive arrays element by element, copy them into new arrays, and
 * check offset and count arguments against an ArrayUtils array. The compare and copy methods
 * accept null: when comparing, null counts as an empty array, and when copying, null goes straight
 * back out as null. The check methods return nothing and throw argument exceptions on bad input.
 * checkRange runs the null and sign checks first, so its bounds tests can rely on a non-null array
 * and non-negative numbers.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.core.imaging.internal.runtime.ArrayUtils;

/**
 * Contains helper methods for arrays.
 * 
 */
public class ArrayHelper2 {
    public static boolean arraysEqual(byte[] a, byte[] b) {
        // A null array counts as length zero, so null equals an empty array and two nulls are
        // equal too. The loop only runs once both lengths match and are positive, which means both
        // arrays are non-null there.
        int len1 = (a == null) ? 0 : a.length;
        int len2 = (b == null) ? 0 : b.length;

        if (len1 != len2) {
            return false;
        }

        if (len1 > 0) {
            for (int i = 0; i < a.length; ++i) {
                if (a[i] != b[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean arraysEqual(float[] a, float[] b) {
        int len1 = (a == null) ? 0 : a.length;
        int len2 = (b == null) ? 0 : b.length;

        if (len1 != len2) {
            return false;
        }

        if (len1 > 0) {
            for (int i = 0; i < a.length; ++i) {
                // Primitive float comparison means a NaN element never matches, even NaN against
                // NaN in the same slot, while 0.0f and -0.0f count as equal.
                if (a[i] != b[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean arraysEqual(int[] a, int[] b) {
        int len1 = (a == null) ? 0 : a.length;
        int len2 = (b == null) ? 0 : b.length;

        if (len1 != len2) {
            return false;
        }

        if (len1 > 0) {
            for (int i = 0; i < a.length; ++i) {
                if (a[i] != b[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void checkRange(ArrayUtils array, int offset, int count) {
        // Supplies the default parameter names used in the exception messages.
        checkRange(array, offset, count, "array", "offset", "count");
    }

    public static void checkRange(ArrayUtils array, int offset, int count, String arrayName, String offsetName, String countName) {
        checkNotNull(array, arrayName);
        checkNonNegative(count, countName);
        checkNonNegative(offset, offsetName);

        // The following condition must allow to reference at the end of array.
        if ((array.getLength() <= offset) && (offset != 0)) {
            throw new ArgumentOutOfRangeException(offsetName, "The specified starting offset lies outside of the array bounds.");
        }

        // The end test covers the count: with length 10 and offset 4, count 7 fails because 11
        // exceeds 10, while count 6 ends exactly at the end and passes.
        if (array.getLength() < offset + count) {
            throw new ArgumentOutOfRangeException(countName, "The specified ending offset lies outside of the array bounds.");
        }
    }

    public static void checkNonNegative(int value, String argumentName) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException(argumentName, "Non-negative number required.");
        }
    }

    public static void checkNonNegative(long value, String argumentName) {
        if (value < 0L) {
            throw new ArgumentOutOfRangeException(argumentName, "Non-negative number required.");
        }
    }

    public static void checkNotNull(ArrayUtils array, String argumentName) {
        if (array == null) {
            throw new ArgumentNullException(argumentName);
        }
    }

    public static byte[] cloneArray(byte[] src) {
        // Null input gives null; otherwise the result is a new array of the same length, so later
        // writes to one do not reach the other.
        byte[] res = null;
        if (src != null) {
            res = new byte[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static short[] cloneArray(short[] src) {
        short[] res = null;
        if (src != null) {
            res = new short[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static int[] cloneArray(int[] src) {
        int[] res = null;
        if (src != null) {
            res = new int[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static int[] cloneArray2(int[] src) {
        // Gives the same result as cloneArray(int[]).
        int[] res = null;
        if (src != null) {
            res = new int[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static long[] cloneArray(long[] src) {
        long[] res = null;
        if (src != null) {
            res = new long[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static byte[] cloneArray2(byte[] src) {
        byte[] res = null;
        if (src != null) {
            res = new byte[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static float[] cloneArray(float[] src) {
        float[] res = null;
        if (src != null) {
            res = new float[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

    public static double[] cloneArray(double[] src) {
        double[] res = null;
        if (src != null) {
            res = new double[src.length];
            System.arraycopy(src, 0, res, 0, src.length);
        }

        return res;
    }

}
