/*
 * Static helpers for comparing arrays element by element, for checking an offset and count against
 * an ArrayObject before a ranged operation, and for making fresh copies of primitive arrays. The
 * equality methods treat null as an empty array. The range check runs its null and sign checks
 * before its bounds checks. The copy methods return null for null input.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.graphics.core.internal.runtime.ArrayObject;

public class ArrayUtils {
    /**
     * A null array counts as length zero, so null equals null and also equals an empty array;
     * second is indexed only after the lengths match, which keeps the loop within its bounds.
     */
    public static boolean bytesEqual(byte[] first, byte[] second) {
        int len1 = first == null ? 0 : first.length;
        int len2 = second == null ? 0 : second.length;
        if (len1 != len2) {
            return false;
        }
        if (len1 > 0) {
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares with the primitive != operator, so NaN never matches itself while 0.0f and -0.0f
     * match.
     */
    public static boolean floatsEqual(float[] first, float[] second) {
        int len1 = first == null ? 0 : first.length;
        int len2 = second == null ? 0 : second.length;
        if (len1 != len2) {
            return false;
        }
        if (len1 > 0) {
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same null and length rules as bytesEqual, with each pair of entries judged by
     * DrawingColor.isEquivalent.
     */
    public static boolean elementsEqual(DrawingColor[] first, DrawingColor[] second) {
        int len1 = first == null ? 0 : first.length;
        int len2 = second == null ? 0 : second.length;
        if (len1 != len2) {
            return false;
        }
        if (len1 > 0) {
            for (int i = 0; i < first.length; i++) {
                if (!DrawingColor.isEquivalent(first[i], second[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the default parameter names in any exception message.
     */
    public static void checkRange(ArrayObject array, int offset, int count) {
        checkRangeNamed(array, offset, count, "array", "offset", "count");
    }

    /**
     * Throws ArgumentNullException2 for a null array, then ArgumentOutOfRangeException2 for a
     * negative count, a negative offset, or a range that runs past the end; count is checked
     * before offset, so a call with both negative reports the count.
     */
    public static void checkRangeNamed(
            ArrayObject array,
            int offset,
            int count,
            String arrayName,
            String offsetName,
            String countName) {
        checkNotNull(array, arrayName);
        checkNonNegative(count, countName);
        checkNonNegative(offset, offsetName);
        // An offset equal to the length is accepted only when it is zero, so an empty array with
        // offset 0 passes, while length 5 with offset 5 throws here even for count 0.
        if (array.getLength() <= offset && offset != 0) {
            throw new ArgumentOutOfRangeException2(offsetName, "The specified starting offset lies outside of the array bounds.");
        } else if (array.getLength() < offset + count) {
            throw new ArgumentOutOfRangeException2(countName, "The specified ending offset lies outside of the array bounds.");
        }
    }

    public static void checkNonNegative(int value, String valueName) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2(valueName, "Non-negative number required.");
        }
    }

    public static void checkNonNegativeLong(long value, String valueName) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2(valueName, "Non-negative number required.");
        }
    }

    public static void checkNotNull(ArrayObject array, String arrayName) {
        if (array == null) {
            throw new ArgumentNullException2(arrayName);
        }
    }

    /**
     * Returns null for null, otherwise a new array of the same length holding every element.
     */
    public static byte[] cloneBytes(byte[] source) {
        byte[] result = null;
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static short[] cloneShorts(short[] source) {
        short[] result = null;
        if (source != null) {
            result = new short[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static int[] cloneInts(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    /**
     * Gives the same result as cloneInts.
     */
    public static int[] copyInts(int[] source) {
        int[] result = null;
        if (source != null) {
            result = new int[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static long[] cloneLongs(long[] source) {
        long[] result = null;
        if (source != null) {
            result = new long[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static byte[] copyBytes(byte[] source) {
        byte[] result = null;
        if (source != null) {
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static float[] cloneFloats(float[] source) {
        float[] result = null;
        if (source != null) {
            result = new float[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }

    public static double[] cloneDoubles(double[] source) {
        double[] result = null;
        if (source != null) {
            result = new double[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }
}
