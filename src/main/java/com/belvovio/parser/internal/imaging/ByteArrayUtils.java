package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.graphics.lib.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SeededRandom;
import com.belvovio.parser.internal.shaded.graphics.lib.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;
import com.belvovio.parser.internal.shaded.graphics.lib.internal.xmp.XmpException;

/**
 * The byte array utils. Provides utilitiy methods over byte array.
 */
public class ByteArrayUtils {
    /**
     * The lock object
     */
    private static final Object lock = new Object();
    private static final ObjectMap<Object, String> cache = new ObjectMap<Object, String>();


    private static SeededRandom shared = new SeededRandom();

    static SeededRandom getShared() {
        return shared;
    }

    /**
     * Trim string at first 'null' character
     *
     * @param value string to trim
     * @return string before first 'null' character
     */
    public static String trimAtNull(String value) {
        // A null found at any position shortens the string; otherwise the value is
        // returned as is.
        final int r = StringHelper.indexOf(value, '\0');
        if (r >= 0) {
            return StringHelper.substring(value, 0, r);
        }
        return value;
    }

    /**
     * Indexes the of sub-array.
     *
     * @param sourceArray       The source array.
     * @param sourceStartIndex  Start index of the source array.
     * @param subArray          The sub array.
     * @param subArrayStartIndex Start index of the sub array.
     * @param subArrayCountItems Number of items of sub array length to check.
     * @return index of the first element of sub array in the source array or -1 if there is no sub array
     */
    public static int indexOfSubArray(byte[] sourceArray, int sourceStartIndex, byte[] subArray,
                                      int subArrayStartIndex, int subArrayCountItems) {
        if (sourceArray == null || sourceArray.length == 0) {
            throw new ArgumentNullException2("sourceArray", "Argument can not be null or zero-length");
        }
        if (subArray == null || subArray.length == 0) {
            throw new ArgumentNullException2("subArray", "Argument can not be null or zero-length");
        }
        // All indexes are checked before the search so the loops below stay inside both arrays.
        if (subArrayStartIndex < 0 || subArrayStartIndex >= subArray.length) {
            throw new IndexOutOfRangeException2("Subarray index must be between 0 and subArray.Length");
        }
        if (sourceStartIndex < 0 || sourceStartIndex >= sourceArray.length) {
            throw new IndexOutOfRangeException2("Start index must be between 0 and sourceArray.Length");
        }

        // The count must be at least 1 and fit in subArray from subArrayStartIndex, e.g. length 5
        // and start 2 allow 1 to 3.
        if (subArrayCountItems <= 0 || subArrayCountItems > subArray.length - subArrayStartIndex) {
            throw new IndexOutOfRangeException2(
                    "subArrayCountItems must be non negative and not greater than array length from subArrayStartIndex to end");
        }

        final int slen = sourceArray.length;
        // Plain search trying every start position; a partial match that runs off the end of the
        // source fails and the next position is tried.
        for (int bpos = sourceStartIndex; bpos < slen; ++bpos) {
            int matched = 0;
            for (int i = bpos, j = 0;
                    (j < subArrayCountItems) && ((i < slen) && (sourceArray[i] == subArray[subArrayStartIndex + j]));
                    ++i, ++j, ++matched) {
            }

            // Returns the first match at or after sourceStartIndex.
            if (matched == subArrayCountItems) {
                return bpos;
            }
        }

        return -1;
    }

    /**
     * Test arrays for equality. Arrays are equal if they have same sizes and all elements are equal
     *
     * @param firstArray  the first array
     * @param secondArray the second array
     * @return true if arrays are equal, otherwise false
     */
    public static boolean arraysEqual(byte[] firstArray, byte[] secondArray) {
        // Null arrays throw NullPointerException; arrays of different length are unequal without
        // comparing bytes.
        if (firstArray.length != secondArray.length) {
            return false;
        }
        final int len = firstArray.length;
        for (int i = 0; i < len; i++) {
            if ((firstArray[i] & 0xff) != (secondArray[i] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if values in the two arrays are equal or differ no more than by deviation
     *
     * @param first     The first array.
     * @param start1    Start index at first array.
     * @param second    The second array.
     * @param start2    Start index at second array.
     * @param count     The number of elements to compare.
     * @param deviation Maximum difference in values of two arrays.
     */
    public static boolean allBytesClose(byte[] first, int start1, byte[] second, int start2, int count, int deviation) {
        // Both ranges are checked before any byte is read.
        if ((start1 + count) > first.length) {
            throw new XmpException("Attempt to get data out of bounds of the first array.");
        }

        if ((start2 + count) > second.length) {
            throw new XmpException("Attempt to get data out of bounds of the second array.");
        }

        for (int i = 0; i < count; i++) {
            // Bytes are compared as unsigned values, so 0xFF and 0x01 differ by 254, not by 2.
            final int difference = (first[start1 + i] & 0xff) - (second[start2 + i] & 0xff);

            if (MathUtil.abs(difference) > deviation) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fast integer divide with ceiling for positive numbers.
     *
     * @param dividend The dividend.
     * @param divider  The divider.
     * @return quotient
     */
    public static long divideCeil(long dividend, int divider) {
        // Returns 1 whenever the divider is not positive or the dividend does not exceed it; e.g.
        // 10 and 4 give 3, 8 and 4 give 2.
        long q = 1;
        if (divider > 0 && dividend > divider) {
            q = (dividend % divider) != 0
                    ? (dividend / divider) + 1
                    : (dividend / divider);
        }
        return q;
    }

    /**
     * Briefly takes the shared lock; always succeeds.
     */
    static boolean tryLock(RuntimeEnvironment environment) {
        // Acquires and releases the lock at once, so the call only waits for any current holder.
        synchronized (lock) {
            return true;
        }
    }
}
