/*
 * Helpers that move one value per row between a 64-entry block and an 8-entry array, and that trim
 * or copy short arrays; a null first array argument raises ArgumentNullException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg7;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

public class ShortArrays {
    /**
     * Succeeds only if every entry outside column 0 of the 8x8 block is zero. Entries 0, 8, ...,
     * 56 become result[0][0..7], so data[8] lands in result[0][1]. A wrong length returns false
     * with result[0] null, but a non-zero entry returns false after result[0] has been partly
     * filled.
     */
    public static boolean unpackBlock(short[] data, short[][] result) {
        result[0] = null;
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data.length != 64) {
            return false;
        }

        result[0] = new short[8];
        for (int i = 0; i < 64; i++) {
            if ((i & 7) == 0) {
                result[0][i >> 3] = data[i];
            } else {
                if (data[i] != 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reverses unpackBlock's layout: packedData[i] goes to unpackedRow[i * 8], and all other
     * entries are left as they are.
     */
    public static boolean spreadRow(short[] packedData, short[] unpackedRow) {
        if (packedData == null) {
            throw new ArgumentNullException2("packedData");
        }
        if (packedData.length != 8) {
            return false;
        }
        Debug.assertTrue(unpackedRow.length == 64);

        for (int i = 0; i < packedData.length; i++) {
            unpackedRow[i << 3] = packedData[i];
        }

        return true;
    }

    public static short[] trimTrailingZeros(short[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        short[] p;
        if (data.length < 2) {
            p = new short[0];
            if (data.length == 1) {
                p = new short[1];
                p[0] = data[0];
            }
            return p;
        }
        int k = 0;

        // The loop stops at index 0, so the first entry always survives: [5, 0, 0] gives [5] and
        // [0, 0, 0] gives [0].
        for (int i = data.length - 1; i != 0 && data[i] == 0; --i) {
            ++k;
        }

        short[] res = new short[data.length - k];
        for (int i = 0; i < res.length; ++i) {
            res[i] = data[i];
        }

        return res;
    }

    public static void copyUnpacked(short[] unpackedData, int unpackedLength, short[] data) {
        if (unpackedData == null) {
            throw new ArgumentNullException2("data");
        }
        // Copies into the start of data and leaves the rest untouched; a longer source throws.
        if (unpackedData.length > unpackedLength) {
            throw new BaseXmpException("Data length is greater than unpacked length");
        }
        Debug.assertTrue(data.length == unpackedLength);
        for (int i = 0; i < unpackedData.length; i++) {
            data[i] = unpackedData[i];
        }
    }
}
