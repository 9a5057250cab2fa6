/*
 * Static helpers that move between a 64-entry array and the 8 entries at positions 0, 8, ..., 56,
 * plus trimming trailing zeros and copying into a buffer of fixed length.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.ported.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.ported.imaging.core.internal.errors.DecodeException;

public class ShortArrayUtils {
    /**
     * Returns true only when every entry other than those at positions 0, 8, ..., 56 is zero, and
     * blocks[0] then holds those eight values. A nonzero entry elsewhere returns false with
     * blocks[0] only partly filled.
     */
    public static boolean expandBlock(short[] data, short[][] blocks) {
        blocks[0] = null;
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length != 64) {
            return false;
        }

        blocks[0] = new short[8];
        for (int i = 0; i < data.length; i++) {
            if ((i & 7) == 0) {
                blocks[0][i >> 3] = data[i];
            } else if (data[i] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes packedData[i] to unpacked[i * 8] and leaves every other position untouched, so a
     * zeroed 64-entry array is needed to rebuild a full block.
     */
    public static boolean unpackBlock(short[] packedData, short[] unpacked) {
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }
        if (packedData.length != 8) {
            return false;
        }

        Debug.assertTrue(unpacked.length == 64);

        for (int i = 0; i < packedData.length; i++) {
            int unpackedPos = i << 3;
            unpacked[unpackedPos] = packedData[i];
        }

        return true;
    }

    /**
     * Always returns a new array. Zeros are dropped from the end, but index 0 is always kept
     * because the loop stops there; for example, {5, 0, 0} gives {5} and {0, 0} gives {0}.
     */
    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        short[] result = new short[0];
        if (data.length < 2) {
            if (data.length == 1) {
                result = new short[1];
                result[0] = data[0];
            }

            return result;
        }

        int zeros = 0;
        for (int i = data.length - 1; i != 0 && data[i] == 0; i--) {
            zeros++;
        }

        short[] trimmed = new short[data.length - zeros];
        for (int i = 0; i < trimmed.length; i++) {
            trimmed[i] = data[i];
        }
        return trimmed;
    }

    /**
     * Copies data into the start of target; entries past data.length keep their existing values,
     * which act as the padding. Data longer than length throws a DecodeException.
     */
    public static void copyPadded(short[] data, int length, short[] target) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (data.length > length) {
            throw new DecodeException("Data length is greater than unpacked length");
        }

        Debug.assertTrue(target.length == length);

        for (int i = 0; i < data.length; i++) {
            target[i] = data[i];
        }
    }
}
