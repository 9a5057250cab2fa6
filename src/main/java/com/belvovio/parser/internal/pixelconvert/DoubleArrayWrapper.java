/*
 * Wraps a double array so it can serve as a value key, with equality and hash computed over the
 * elements rather than the array identity. Both equals and hashCode use the long that
 * BitConverter2.toInt64 returns for each element. As a result, two wrappers that compare equal
 * also produce the same hash.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.TypeUtils;

class DoubleArrayWrapper {
    private double[] values;

    public DoubleArrayWrapper(double[] values) {
        this.values = ArrayUtils.cloneArray(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Only an object whose TypeUtils.getType matches this one's is compared element by
        // element; null or any other type is unequal.
        if (obj != null && TypeUtils.getType(this) == TypeUtils.getType(obj)) {
            DoubleArrayWrapper other = (DoubleArrayWrapper) obj;
            return DoubleArrayWrapper.arrayEquals(this.values, other.values);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return DoubleArrayWrapper.arrayHashCode(this.values);
    }

    public static int arrayHashCode(double[] value) {
        if (value == null) {
            return 0;
        }

        int result = 1;
        for (int i = 0; i < value.length; i++) {
            long v = BitConverter2.toInt64(value[i]);
            // Folds each 64-bit value into 32 bits with a signed shift and mixes it in with the
            // usual 31 multiplier. A null array hashes to 0, an empty one to 1, and a single
            // element whose long is 0 to 31.
            result = 31 * result + ((int) (v ^ (v >> 32)));
        }

        return result;
    }

    public static boolean arrayEquals(double[] value1, double[] value2) {
        if (value1 == value2) {
            return true;
        }

        if (value1 == null || value2 == null || value1.length != value2.length) {
            return false;
        }

        for (int i = 0; i < value1.length; i++) {
            // Elements are compared through their converted long values rather than with ==,
            // matching how arrayHashCode reads them.
            if (BitConverter2.toInt64(value1[i]) != BitConverter2.toInt64(value2[i])) {
                return false;
            }
        }

        return true;
    }
}
