/*
 * Null-tolerant equality and hashing for objects, plus bitwise equality and hashing for doubles.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak2;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;

public class ObjectHelper
{
    public static boolean objectsEqual(Object left, Object right)
    {
        if (left == null)
            return right == null;
        
        if (left == right)
            return true;

        return left.equals(right);
    }

    public static int objectHashCode(Object obj)
    {
        if (obj == null)
            return 0;

        return obj.hashCode();
    }

    /**
     * Because bit patterns are compared, NaNs with identical bits are equal, while 0.0 and -0.0
     * are not.
     */
    public static boolean doubleEquals(double left, double right)
    {
        // Compares the 64-bit representations rather than the numeric values.
        return BitConverter2.ToInt64(left) == BitConverter2.ToInt64(right);
    }

    public static int doubleHashCode(double value)
    {
        long bits = BitConverter2.ToInt64(value);
        // The cast keeps only the low 32 bits, which are the low half XORed with the high half, so
        // sign extension from >> has no effect.
        return (int)(bits ^ (bits >> 32));
    }
}
