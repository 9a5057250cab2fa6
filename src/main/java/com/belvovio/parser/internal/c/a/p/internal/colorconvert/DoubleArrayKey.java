/*
 * Wraps a cloned double array so it can serve as a hash key by value. Both equals and hashCode
 * work on the doubleToInt64Bits form of each element, so keys built from arrays with the same
 * elements match. Changing the source array after construction does not affect the key.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

class DoubleArrayKey {
    private double[] values;

    public DoubleArrayKey(double[] values) {
        this.values = ArrayUtil.cloneDoubles(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || ObjectHelper.getType(this) != ObjectHelper.getType(obj)) {
            return false;
        }

        DoubleArrayKey other = (DoubleArrayKey) obj;
        return arraysEqual(this.values, other.values);
    }

    @Override
    public int hashCode() {
        return hashArray(this.values);
    }

    public static int hashArray(double[] array) {
        if (array == null)
            return 0;

        int hash = 1;
        for (int i = 0; i < array.length; i++) {
            long value = ByteConverter2.doubleToInt64Bits(array[i]);
            // Each 64-bit pattern is folded by xoring its two 32-bit halves and then mixed as hash
            // = 31 * hash + folded. An empty array therefore hashes to 1, while a null one returns
            // 0 early.
            hash = 31 * hash + (int)(value ^ value >>> 32);
        }
        return hash;
    }

    public static boolean arraysEqual(double[] array1, double[] array2) {
        if (array1 == array2)
            return true;

        if (array1 == null || array2 == null || array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (ByteConverter2.doubleToInt64Bits(array1[i]) != ByteConverter2.doubleToInt64Bits(array2[i])) {
                return false;
            }
        }
        return true;
    }
}
