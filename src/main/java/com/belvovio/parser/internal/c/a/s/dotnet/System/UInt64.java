/*
 * Holds a 64-bit unsigned number in a boxed signed long, treating its bits as unsigned. Comparison
 * works by flipping the sign bit. Division and remainder treat values at or above 2^63, stored as
 * negative longs, as a special case. Text is parsed as decimal, or as hex after a 0x prefix, and
 * the static tables built before MaxValue catch overflow. The arithmetic methods return new
 * instances. Their overflow checks depend on checkedMode, which is false here, so by default
 * results wrap modulo 2^64.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

public class UInt64 extends Number implements Comparable {
    // Quotient of the maximal unsigned value divided by each radix
    private static final long[] maxValueByBase = new long[Character.MAX_RADIX + 1];
    // Remainder of the maximal unsigned value divided by each radix
    private static final int[] maxRemainderByBase = new int[Character.MAX_RADIX + 1];
    // One less than the number of digits of Long.MAX_VALUE in each radix
    private static final int[] digitCountByBase = new int[Character.MAX_RADIX + 1];

    static {
        // Zero is still null while this block runs, so equalsValue(Zero) inside divide and
        // remainder returns false and raises no error; the divisors 2 to 36 are never zero.
        // MaxValue, which parses text, is declared after this block so the tables are filled
        // before it is built.
        for (int i = Character.MIN_RADIX; i <= Character.MAX_RADIX; i++) {
            // new UInt64(-1L) is 2^64-1; for radix 10 this stores 1844674407370955161, and the
            // next line stores the remainder 5.
            UInt64.maxValueByBase[i] = UInt64.divide(new UInt64(-1L),
                    new UInt64(i)).value.longValue();
            UInt64.maxRemainderByBase[i] = UInt64.remainder(new UInt64(-1L),
                    new UInt64(i)).value.intValue();
            // For radix 10, Long.MAX_VALUE has 19 digits, so 18 is stored; for radix 16 it has 16
            // digits, giving 15.
            UInt64.digitCountByBase[i] = Long.toString(Long.MAX_VALUE, i).length() - 1;
        }
    }

    private Long value;

    public UInt64(Long value) {
        this.value = value;
    }

    public UInt64(long value) {
        this.value = value;
    }

    public UInt64(int value) {
        this.value = new Long(value);
    }

    public UInt64(String value) {
        // An optional trailing L is removed only after the 0x prefix. A sign, a blank or any other
        // non-digit makes parseUnsigned throw OverflowException, and "0x" alone leaves an empty
        // string, which also throws.
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
            if (value.endsWith("L"))
                value = value.substring(0, value.length() - 1);

            this.value = parseUnsigned(value, 16);
        } else {
            this.value = parseUnsigned(value, 10);
        }
    }

    @Override
    public byte byteValue() {
        // byteValue, shortValue and intValue keep only the low bits, so 2^64-1 gives -1 from each.
        return this.value.byteValue();
    }

    @Override
    public short shortValue() {
        return this.value.shortValue();
    }

    @Override
    public int intValue() {
        return this.value.intValue();
    }

    @Override
    public long longValue() {
        return this.value;
    }

    @Override
    public float floatValue() {
        // Goes through the text produced by toString, so the result depends on NumberFormatter and
        // the current NumberFormatInfo.
        return Float.parseFloat(this.toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    private static boolean checkedMode = false;

    public static UInt64 MaxValue = new UInt64("18446744073709551615");

    public static UInt64 Zero = new UInt64(0);

    public static UInt64 One = new UInt64(1);

    public int compare(UInt64 anotherLong) {
        return compareUnsigned(this.value, anotherLong.value);
    }

    private static int compareUnsigned(long x, long y) {
        // XOR with Long.MIN_VALUE flips the sign bit and maps unsigned order onto signed order: 0
        // becomes Long.MIN_VALUE and -1 (2^64-1) becomes Long.MAX_VALUE, so 0 compares below
        // 2^64-1.
        x = x ^ Long.MIN_VALUE;
        y = y ^ Long.MIN_VALUE;
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }

    public boolean equalsValue(UInt64 v) {

        if (ObjectUtils.isSameReference(null, v))
            return false;

        if (ObjectUtils.isSameReference(this, v))
            return true;

        return this.value.equals(v.value);
    }

    @Override
    public boolean equals(Object v) {
        if (ObjectUtils.isSameReference(null, v))
            return false;

        if (ObjectUtils.isSameReference(this, v))
            return true;

        // Null is handled above because getType throws on null; the type test is a reference
        // comparison, so only exact UInt64 instances can be equal.
        if (ObjectUtils.getType(v) != com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(UInt64.class))
            return false;

        return equalsValue((UInt64) v);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return com.belvovio.parser.internal.c.a.s.internal.conversion.NumberFormatter.format(null, this, com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo.getCurrentInfo());
    }

    private static boolean exceedsMaxForBase(long longValue, int digit, int base) {
        if (longValue >= 0) {
            // A value below the table quotient can take any further digit; one above it cannot; at
            // the quotient itself the digit may be at most the table remainder. A negative value
            // already exceeds 2^63, so any extra digit overflows.
            if (longValue < maxValueByBase[base])
                return false;
            else if (longValue > maxValueByBase[base])
                return true;
            else
                return digit > maxRemainderByBase[base];
        }
        return true;
    }

    public static long parseUnsigned(String s, int radix) {
        if (s.length() == 0)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.OverflowException("empty string");

        // Digits up to maxIndex cannot overflow, so the check starts later: for radix 10 maxIndex
        // is 17. In "18446744073709551615" the last digit meets 1844674407370955161 with digit 5,
        // which is not above 5, so it is accepted and wraps to -1. The text "...616" has digit 6
        // and throws.
        int maxIndex = digitCountByBase[radix] - 1;
        long integerValue = 0;
        for (int i = 0; i < s.length(); i++) {
            int digit = digitValue(s.charAt(i), radix);
            if (digit == -1)
                throw new com.belvovio.parser.internal.c.a.s.exceptions.OverflowException(s);
            if (i > maxIndex && exceedsMaxForBase(integerValue, digit, radix))
                throw new com.belvovio.parser.internal.c.a.s.exceptions.OverflowException("Too large for unsigned long: " + s);
            integerValue = integerValue * radix + digit;
        }

        return integerValue;
    }

    private static int digitValue(char c, int radix) {
        switch (radix) {
            // A character that fails the radix 8 or 10 test gives -1; only radix 16 falls through
            // to Character.digit.
            case 8:
                if (c >= '0' && c <= '7')
                    return c - '0';
                return -1;
            case 10:
                if (c >= '0' && c <= '9')
                    return c - '0';
                return -1;
            case 16:
                if (c >= '0' && c <= '9')
                    return c - '0';
                else if (c >= 'A' && c <= 'F')
                    return c - 'A' + 10;
                else if (c >= 'a' && c <= 'f')
                    return c - 'a' + 10;
            default:
                return Character.digit(c, radix);
        }
    }

    public static UInt64 increment(UInt64 x) {
        // With checkedMode false the && short-circuits, so MaxValue incremented wraps to 0.
        if (UInt64.checkedMode && UInt64.greaterThan(x, UInt64.subtract(UInt64.MaxValue, UInt64.One)))
            throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Owerflow: op_Increment");

        return new UInt64(x.value + 1L);
    }

    public static UInt64 bitwiseAnd(UInt64 x, UInt64 y) {
        return new UInt64(x.value & y.value);
    }

    public static UInt64 bitwiseOr(UInt64 x, UInt64 y) {
        return new UInt64(x.value | y.value);
    }

    public static UInt64 bitwiseXor(UInt64 x, UInt64 y) {
        return new UInt64(x.value ^ y.value);
    }

    public static UInt64 add(UInt64 x, UInt64 y) {
        UInt64 r = new UInt64(x.value + y.value);
        // Overflow is only checked when both operands are non-zero; an unsigned sum that wrapped
        // is smaller than either operand.
        if (UInt64.checkedMode && UInt64.greaterThan(x, UInt64.Zero) && UInt64.greaterThan(y, UInt64.Zero))
            if (UInt64.lessThan(r, x) || UInt64.lessThan(r, y))
                throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Owerflow: op_Addition");
        return r;
    }

    public static UInt64 subtract(UInt64 x, UInt64 y) {
        if (UInt64.checkedMode && UInt64.lessThan(x, y))
            throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Underflow: op_Subtraction");

        return new UInt64(x.value - y.value);
    }

    public static UInt64 multiply(UInt64 x, UInt64 y) {
        // Operands to check for zero.
        if (UInt64.compareUnsigned(x.value, UInt64.Zero.value) == 0 ||
                UInt64.compareUnsigned(y.value, UInt64.Zero.value) == 0)
            return UInt64.Zero;

        // The zero test above is needed because divide throws when y is zero. Dividing the product
        // back by y detects overflow: x = 2^63 and y = 2 give data 0, and 0 / 2 differs from x.
        long data = x.value * y.value;
        UInt64 r = UInt64.divide(new UInt64(data), y);
        if (UInt64.checkedMode && UInt64.notEquals(x, r))
            throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Owerflow: op_Multiply");
        return new UInt64(data);
    }

    public static UInt64 divide(UInt64 x, UInt64 y) {

        if (y.equalsValue(Zero))
            throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Division by zero");

        long n = x.value;
        long d = y.value;

        // A divisor stored as negative is at least 2^63, so the quotient can only be 0 or 1.
        if (d < 0) {
            // Answer must be 0 or 1 depending on relative magnitude
            // of dividend and divisor.
            return (compareUnsigned(n, d) < 0) ? Zero : One;
        }

        if (n >= 0) {// Both inputs non-negative
            return new UInt64(n / d);
        } else {
            // Single bit difference between remainder and divisor
            long q = ((n >>> 1) / d) << 1;
            long r = n - q * d;

            int v = compareUnsigned(r, d) >= 0 ? 1 : 0;
            return new UInt64(q + v);
        }
    }

    public static UInt64 remainder(UInt64 x, UInt64 y) {
        if (y.equalsValue(Zero))
            throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Division by zero");

        long n = x.value;
        long d = y.value;


        if (d < 0) {
            // With a divisor of at least 2^63, the dividend is reduced at most once.
            return (compareUnsigned(n, d) < 0) ? new UInt64(n) : new UInt64(n - d);
        }

        if (n >= 0) { // Both inputs non-negative
            return new UInt64(n % d);
        } else {
            // Single bit difference between remainder and divisor
            long q = ((n >>> 1) / d) << 1;
            n = n - q * d;

            // Same halving as in divide: for n = 2^64-1 and d = 10, the leftover 15 is at least
            // 10, so 5 is returned.
            return new UInt64(n - (compareUnsigned(n, d) >= 0 ? d : 0));
        }
    }

    public static UInt64 shiftRight(UInt64 x, int n) {
        // Java uses only the low six bits of the shift distance, so a shift by 64 returns the
        // value unchanged.
        return new UInt64(x.value >>> n);
    }

    public static UInt64 shiftLeft(UInt64 x, int n) {
        return new UInt64(x.value << n);
    }

    public static boolean notEquals(UInt64 x, UInt64 y) {
        return !x.value.equals(y.value);
    }

    public static boolean greaterThan(UInt64 x, UInt64 y) {
        return compareUnsigned(x.value, y.value) > 0;
    }

    public static boolean lessThan(UInt64 x, UInt64 y) {
        return compareUnsigned(x.value, y.value) < 0;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for any argument that is not a UInt64, and
        // NullPointerException for null.
        return this.compare((UInt64) obj);
    }
}
