/*
 * Static helpers for primitive and String arrays: element-by-element equality, binary search over
 * a sorted range, filling, prefix comparison and copying, list conversion, and text forms.
 * Comparison comes in three strengths: arraysEqual returns a boolean, assertArrayEquals throws
 * ArgumentException2, and reportArrayDifferences logs byte mismatches to DebugLog. The class holds
 * no state beyond the EMPTY_BYTES constant.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class ArrayHelper2 {
    /**
     * Each arraysEqual overload returns false at once on differing lengths, then stops at the
     * first unequal element; two empty arrays are equal, and a null argument throws
     * NullPointerException when its length is read.
     */
    public static boolean arraysEqual(char[] array1, char[] array2) {
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    public static boolean arraysEqual(int[] array1, int[] array2) {
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Primitive != on floats means a NaN element never equals itself, so it makes the arrays
     * unequal, while 0.0f and -0.0f count as equal.
     */
    public static boolean arraysEqual(float[] array1, float[] array2) {
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    public static boolean arraysEqual(String[] array1, String[] array2) {
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (!StringHelper.areEqual(array1[i], array2[i])) return false;
        }
        return true;
    }

    public static String toHexString(byte[] buffer) {
        // The null check must come first because buffer.length is read to build the full range.
        return buffer == null ? "Null" : toHexString(buffer, 0, buffer.length);
    }

    public static String toHexString(byte[] buffer, int start, int count) {
        if (buffer == null) return "Null";
        TextBuilder2 sb = new TextBuilder2();
        // Each byte becomes two hex digits plus a space, so {0x0A, 0x1B} gives "0A 1B " with a
        // trailing space; a count of zero or less gives an empty string.
        for (; count > 0; count--) {
            sb.appendFormat("{0:X2} ", new Object[]{buffer[start]});
            start++;
        }
        return sb.toString();
    }

    public static String toFloatArrayString(float[] array) {
        // Capacity guesses ten characters per element; noComma puts ", " before every element but
        // the first, giving "[a, b, c]", or "[]" when empty.
        TextBuilder2 sb = new TextBuilder2(array.length * 10);
        sb.append("[");
        boolean noComma = true;
        for (float v : array) {
            if (noComma) {
                noComma = false;
            } else {
                sb.append(", ");
            }
            sb.append(v);
        }
        sb.append("]");
        return sb.toString();
    }

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static int binarySearch(int[] array, int index, int length, int value) {
        // The range index..index+length-1 must be sorted ascending. Example: {1, 3, 5}, index 0,
        // length 3, value 4: i=1 sees 3 so lo=2, i=2 sees 5 so hi=1, and ~2 = -3 is returned;
        // ~result recovers insertion point 2. Length 0 gives ~index.
        int lo = index; // inclusive
        int hi = index + length - 1; // inclusive

        while (lo <= hi) {
            int i = (lo + hi) >> 1;
            int guess = array[i];
            if (guess == value) return i;

            if (guess < value)
                lo = i + 1;
            else
                hi = i - 1;
        }
        return ~lo;
    }

    public static void fill(byte[] array, byte value, int start, int count) {
        for (int i = 0; i < count; i++) {
            array[start + i] = value;
        }
    }

    /**
     * Only the first length elements are compared, so both arrays need at least that many; a
     * length of zero returns true.
     */
    public static boolean prefixEquals(byte[] array1, byte[] array2, int length) {
        for (int i = 0; i < length; i++) {
            if (array1[i] != array2[i]) return false;
        }
        return true;
    }

    /**
     * The assert overloads check the common prefix before the lengths, so {1, 2} against {1, 3, 4}
     * reports position 1, not the length mismatch; equal arrays return normally.
     */
    public static void assertArrayEquals(char[] a1, char[] a2) {
        int length01 = MathHelper.min(a1.length, a2.length);
        for (int i = 0; i < length01; i++) {
            if (a1[i] != a2[i]) {
                throw new ArgumentException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, a1[i], a2[i]}));
            }
        }
        if (a1.length != a2.length) {
            throw new ArgumentException2(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{a1.length, a2.length}));
        }
    }

    public static void assertArrayEquals(byte[] a1, byte[] a2) {
        int length01 = MathHelper.min(a1.length, a2.length);
        for (int i = 0; i < length01; i++) {
            if (a1[i] != a2[i]) {
                throw new ArgumentException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, a1[i], a2[i]}));
            }
        }
        if (a1.length != a2.length) {
            throw new ArgumentException2(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{a1.length, a2.length}));
        }
    }

    public static void assertArrayEquals(short[] a1, short[] a2) {
        int length01 = MathHelper.min(a1.length, a2.length);
        for (int i = 0; i < length01; i++) {
            if (a1[i] != a2[i]) {
                throw new ArgumentException2(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, a1[i], a2[i]}));
            }
        }
        if (a1.length != a2.length) {
            throw new ArgumentException2(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{a1.length, a2.length}));
        }
    }

    public static void assertArrayEquals(float[] a1, float[] a2, float delta) {
        int length01 = MathHelper.min(a1.length, a2.length);
        for (int i = 0; i < length01; i++) {
            // A NaN difference compares false against delta, so it does not throw.
            if (Math.abs(a1[i] - a2[i]) > delta) {
                throw new ArgumentException2(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, a1[i], a2[i], delta}));
            }
        }
        if (a1.length != a2.length) {
            throw new ArgumentException2(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{a1.length, a2.length}));
        }
    }

    /**
     * Only a length mismatch throws here; every differing byte is logged and the scan runs to the
     * end.
     */
    public static void reportArrayDifferences(byte[] data, byte[] sourceData) {
        if (data.length != sourceData.length) {
            throw new ArgumentException2(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{data.length, sourceData.length}));
        }
        for (int i = 0; i < data.length; i++) {
            if (data[i] != sourceData[i]) {
                DebugLog.write(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[]{i, data[i], sourceData[i]}));
            }
        }
    }

    /**
     * The result always has the requested length; copyLength keeps the copy within the shorter
     * array, and positions past mod.length stay zero, so a 3-byte mod with length 5 ends in two
     * zeros.
     */
    public static byte[] copyOfPrefix(byte[] mod, int length) {
        byte[] newMod = new byte[length];
        final int copyLength = Math.min(length, mod.length);
        SystemArray.copy(SystemArray.wrap(mod), SystemArray.wrap(newMod), copyLength);
        return newMod;
    }

    public static int[] toIntArray(IGenericList<Integer> list) {
        final int[] intArray = new int[list.size()];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = list.get_Item(i);
        }
        return intArray;
    }
}
