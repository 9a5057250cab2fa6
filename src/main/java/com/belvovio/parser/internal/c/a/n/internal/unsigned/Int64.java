/*
 * Static helpers for long values ordered as unsigned 64-bit numbers. compare converts both
 * operands to BigInteger through toBigInteger, so a negative long sorts above every non-negative
 * one. Equality and hashing work on the raw bits. Parsing and formatting are handed to LongParser
 * and NumberFormatter, which use the current format provider when none is passed. The tryParse
 * overloads wrap parse and report failure as a boolean, writing the value into the first slot of a
 * caller-supplied array.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.OverflowException;

import java.math.BigInteger;

public final class Int64 {
    public static final long Invalid = -1;
    public static final long Zero = 0;

    /**
     * Both operands go through toBigInteger, so -1 compares greater than Long.MAX_VALUE here,
     * unlike with Long.compare.
     */
    public static int compare(long ll, long ll1) {
        java.math.BigInteger big1 = toBigInteger(ll);
        java.math.BigInteger big2 = toBigInteger(ll1);
        return big1.compareTo(big2);
    }

    public static int compare(long x, Object y) {
        // A null object sorts below any value, and any object whose class is not exactly Long is
        // rejected rather than converted.
        if (y == null) return 1;
        if (y.getClass() != Long.class)
            throw new ArgumentException("Object must be of type Int64");
        long v2 = com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter.toInt64(y);
        return compare(x, v2);
    }

    public static boolean isEqual(long x, long y) {
        return x == y;
    }

    public static boolean isEqual(long x, Object y) {
        // Unlike compare, a wrong type or a null yields false instead of throwing.
        if ((y == null) || (y.getClass() != Long.class)) return false;
        long v2 = com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter.toInt64(y);
        return v2 == x;
    }

    public static int hashOf(long value) {
        // Folds the high 32 bits onto the low 32 bits with XOR; for example 0x100000001 hashes to
        // 1 ^ 1 = 0.
        return ((int) value) ^ ((int) (value >> 32));
    }

    public static int getSize() {
        return 12;
    }

    /**
     * result must have at least one slot and is written only on success; the two listed exception
     * types become false, and any others propagate.
     */
    public static boolean tryParse(String str, int style, imageUrlCache provider, long[] result) {
        try {
            result[0] = parse(str, style, provider);
            return true;
        } catch (com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.Exception e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
    }

    public static boolean tryParse(String str, long[] result) {
        return tryParse(str, 7, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent(), result);
    }

    public static long parse(String str) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(str);
    }

    public static long parse(String str, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(str, provider);
    }

    public static long parse(String str, int style) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(str, style);
    }

    public static long parse(String str, int style, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(str, style, provider);
    }

    public static String toString(long i) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatInt64(null, i, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent());
    }

    public static String toString(long i, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatInt64(null, i, provider);
    }

    public static String toString(long i, String str) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatInt64(str, i, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent());
    }

    public static String toString(long i, String str, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatInt64(str, i, provider);
    }

    public static BigInteger toBigInteger(long ll) {
        BigInteger big;
        // Non-negative values map directly. A negative long has its sign bit set, so it stands for
        // 2^63 plus its low 63 bits, which equal |Long.MIN_VALUE - ll|. For ll = -1 that is 2^63 +
        // (2^63 - 1) = 2^64 - 1, and for Long.MIN_VALUE it is exactly 2^63. The subtraction cannot
        // overflow because ll is negative.
        if (ll >= 0) big = BigInteger.valueOf(ll);
        else
            big = BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE).add(BigInteger.valueOf(Long.MIN_VALUE - ll).abs());
        return big;
    }

}
