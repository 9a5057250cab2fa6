/*
 * Wrapper that stores a 64-bit pattern in a Long and reads it as an unsigned number from 0 to 2^64
 * - 1. Ordering comes from compareUnsigned, which every comparison method and the arithmetic
 * overflow checks build on. divide and remainder rebuild unsigned division from signed operations.
 * The static initializer fills per-radix tables for parseUnsigned before it parses MaxValue, so
 * those tables must stay ahead of it. Overflow checking in the arithmetic methods is governed by
 * one static flag; when the flag is off, results wrap modulo 2^64.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders;
import com.belvovio.parser.internal.compat.runtime.dotnet.internal.types.ElementCaster;
import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.ArithmeticException;
import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.OverflowException;

public class UInt64 extends Number implements Comparable {

    /**
     * Indexed by radix from 2 to 36: the unsigned quotient and remainder of 2^64 - 1 by the radix,
     * and the number of leading digits parseUnsigned may read without an overflow check.
     */
    private static final long[] maxValues = new long[37];
    private static final int[] maxLastDigits = new int[37];
    private static final int[] digitCounts = new int[37];

    public static final String MaxValueString = "18446744073709551615";

    public static UInt64 MaxValue;
    public static UInt64 Zero;
    public static UInt64 One;
    /**
     * Static, so setting it changes every arithmetic call in the process, not just one instance.
     */
    private static boolean checkOverflow;

    public static boolean getCheckOverflow() {
        return checkOverflow;
    }

    public static void setCheckOverflow(boolean value) {
        checkOverflow = value;
    }

    private Long value;

    /**
     * The boxed value is stored as given; a null Long leaves an instance whose methods fail when
     * they unbox it.
     */
    public UInt64(Long value) {
        this.value = value;
    }

    public UInt64(long value) {
        this.value = value;
    }

    /**
     * A negative int is sign-extended, so new UInt64(-1) holds 2^64 - 1.
     */
    public UInt64(int value) {
        this.value = new Long(value);
    }

    public UInt64(String s) {

        // Only the hex form strips a trailing L. Digits go through parseUnsigned, so signs, spaces
        // and empty input throw OverflowException.
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
            if (s.endsWith("L"))
                s = s.substring(0, s.length() - 1);
            value = parseUnsigned(s, 16);
        } else {
            value = parseUnsigned(s, 10);
        }
    }

    /**
     * The narrowing conversions keep only the low bits of the stored pattern, and longValue
     * returns the pattern itself, so values of 2^63 and above come back negative.
     */
    @Override
    public byte byteValue() {
        return value.byteValue();
    }

    @Override
    public short shortValue() {
        return value.shortValue();
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    /**
     * Goes through toString, so the result depends on the text NumberFormatter produces under the
     * current format provider.
     */
    @Override
    public float floatValue() {
        return Float.parseFloat(this.toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    static {
        // The tables must be filled before MaxValue is parsed below, because parseUnsigned reads
        // them. For radix 10 the entries are 1844674407370955161 and 5, and the digit count is 18.
        for (int radix = Character.MIN_RADIX; radix <= Character.MAX_RADIX; radix++) {
            // Both calls divide a negative pattern by a positive radix, so they take the halving
            // branch. They never return the Zero or One constants, which are assigned only after
            // this loop.
            maxValues[radix] = UInt64.divide(new UInt64(0xFFFFFFFFFFFFFFFFL), new UInt64((long) radix)).value;
            maxLastDigits[radix] = (int) UInt64.remainder(new UInt64(0xFFFFFFFFFFFFFFFFL), new UInt64((long) radix)).value.longValue();
            // This is one less than the digit count of Long.MAX_VALUE. Strings up to that many
            // digits cannot overflow, so they skip the overflow check.
            digitCounts[radix] = Long.toString(Long.MAX_VALUE, radix).length() - 1;
        }

        // Overflow checking starts off, so arithmetic wraps silently until a caller enables it.
        setCheckOverflow(false);

        // parseUnsigned turns this text into the all-ones pattern -1.
        MaxValue = new UInt64(MaxValueString);
        Zero = new UInt64(0L);
        One = new UInt64(1L);
    }

    public int compare(UInt64 v) {
        // Throws NullPointerException if v is null.
        return compareUnsigned(value.longValue(), v.value.longValue());
    }

    private static int compareUnsigned(long lhs, long rhs) {
        // Flipping the sign bit maps unsigned order onto signed order. The all-ones pattern (2^64
        // - 1, stored as -1) becomes Long.MAX_VALUE and 1 becomes Long.MIN_VALUE + 1, so -1
        // compares above 1.
        lhs = lhs ^ 0x8000000000000000L;
        rhs = rhs ^ 0x8000000000000000L;
        return (lhs < rhs) ? -1 : ((lhs > rhs) ? 1 : 0);
    }

    public boolean equalsUnsigned(UInt64 val) {
        if (AnnotationTypes.referenceEquals(null, val)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, val)) {
            return true;
        }

        // Equal bit patterns mean equal unsigned values, so comparing the boxed longs is enough,
        // and this keeps equals consistent with hashCode.
        return value.equals(val.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, obj)) {
            return true;
        }

        if (AnnotationTypes.getType(obj) != ElementCaster.typeOf(UInt64.class)) {
            return false;
        }

        return equalsUnsigned((UInt64) obj);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    public int getMaxDigitCount() {
        return 12;
    }

    public static String formatValue(UInt64 value) {
        // Uses toDecimalString, so unlike toString the output does not depend on any format
        // provider.
        return toDecimalString(value.longValue());
    }

    @Override
    public String toString() {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt64(null, this, FormatProviders.getCurrent());
    }

    public String format(imageUrlCache formatProvider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt64(null, this,
                FormatProviders.getInstance(formatProvider));
    }

    public String format(String format) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt64(format, this,
                FormatProviders.getCurrent());
    }

    public String format(String format, imageUrlCache formatProvider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt64(format, this,
                FormatProviders.getInstance(formatProvider));
    }

    /**
     * A negative signed value is at least 2^63 unsigned, so multiplying it by any radix of 2 or
     * more overflows.
     */
    private static boolean isOverflow(long value, int digit, int radix) {
        if (value >= 0) {
            if (value < maxValues[radix]) return false;
            if (value > maxValues[radix]) return true;
            // value == maxValues[radix], so we need to check the digit also
            return digit > maxLastDigits[radix];
        }
        return true;
    }

    public static long parseUnsigned(String s, int radix) {
        if (s.length() == 0) {
            throw new OverflowException("empty string");
        }

        // max is the last index that skips the check. For radix 10 the first 18 digits stay below
        // 10^18, which is under maxValues[10], so the check starts at the 19th digit.
        int max = digitCounts[radix] - 1;
        long value = 0;

        for (int i = 0; i < s.length(); i++) {

            int digit = digitValue(s.charAt(i), radix);

            // Any character not valid in the radix, including a sign or whitespace, is reported as
            // OverflowException.
            if (digit == -1) {
                throw new OverflowException(s);
            }

            if (i > max && isOverflow(value, digit, radix)) {
                throw new OverflowException("Too large for unsigned long: " + s);
            }

            // For "18446744073709551615" the last step starts from 1844674407370955161, which
            // equals maxValues[10], with digit 5, which is not above maxLastDigits[10]. It passes,
            // and the result wraps to -1, the all-ones pattern.
            value = value * radix + digit;
        }

        return value;
    }

    // Fast paths for the common radixes; anything else goes to Character.digit.
    private static int digitValue(char c, int radix) {
        switch (radix) {
            default:
                return Character.digit(c, radix);
            // Hex accepts both letter cases; other characters fall through to Character.digit,
            // which also handles non-ASCII digits.
            case 16:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                if (c >= 'A' && c <= 'F') {
                    return c - 'A' + 10;
                }
                if (c >= 'a' && c <= 'f') {
                    return c - 'a' + 10;
                }
                return Character.digit(c, radix);
            case 10:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                return Character.digit(c, radix);
            case 8:
                if (c >= '0' && c <= '7') {
                    return c - '0';
                }
                return Character.digit(c, radix);
        }
    }

    /**
     * The text is parsed by LongParser and then converted by NumberFormatter.toUInt64, not by
     * parseUnsigned.
     */
    public static UInt64 parse(String value) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter
                .toUInt64(com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(value));
    }

    public static UInt64 parse(String value, int radix) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter
                .toUInt64(com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(value, radix));
    }

    public static UInt64 parse(String value, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter
                .toUInt64(com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(value, provider));
    }

    public static UInt64 parse(String value, int radix, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter
                .toUInt64(com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.LongParser.parse(value, radix, provider));
    }

    public static boolean tryParse(String value, UInt64[] result) {
        return tryParse(value, 7, FormatProviders.getCurrent(), result);
    }

    /**
     * numberStyle is passed as the int argument of parse(String, int, imageUrlCache). Only the
     * compat Exception type is caught and anything else propagates; result[0] is written only on
     * success.
     */
    public static boolean tryParse(String value, int numberStyle, imageUrlCache formatProvider, UInt64[] result) {
        try {
            result[0] = parse(value, numberStyle, formatProvider);
            return true;
        } catch (com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.Exception e) {
            return false;
        }
    }

    public static UInt64 increment(UInt64 value) {
        if (checkOverflow) {
            // With checking on, only MaxValue itself is rejected, since it is the one value above
            // MaxValue - 1; without checking, MaxValue + 1 wraps to Zero.
            if (isGreater(value, subtract(MaxValue, One))) {
                throw new ArithmeticException("Owerflow: op_Increment");
            }
        }

        return new UInt64(value.value + 1);
    }

    public static UInt64 decrement(UInt64 value) {
        if (checkOverflow) {
            // The bound is 1, so only zero is rejected; without checking, decrementing zero wraps
            // to 2^64 - 1.
            if (isLess(value, increment(new UInt64(0L)))) {
                throw new ArithmeticException("Owerflow: op_Increment");
            }
        }

        return new UInt64(value.value - 1);
    }

    public static UInt64 bitwiseNot(UInt64 value) {
        return new UInt64(~value.value);
    }

    public static UInt64 bitwiseAnd(UInt64 lhs, UInt64 rhs) {
        return new UInt64(lhs.value & rhs.value);
    }

    public static UInt64 bitwiseOr(UInt64 lhs, UInt64 rhs) {
        return new UInt64(lhs.value | rhs.value);
    }

    public static UInt64 bitwiseXor(UInt64 lhs, UInt64 rhs) {
        return new UInt64(lhs.value ^ rhs.value);
    }

    public static UInt64 add(UInt64 lhs, UInt64 rhs) {
        UInt64 result = new UInt64(lhs.value + rhs.value);

        if (checkOverflow) {
            // If either operand is zero no wrap is possible. A wrapped sum falls below an operand:
            // MaxValue + One gives 0, which is below both.
            if (isGreater(lhs, Zero) && isGreater(rhs, Zero)) {
                if (isLess(result, lhs) || isLess(result, rhs)) {
                    throw new ArithmeticException("Owerflow: op_Addition");
                }
            }
        }

        return result;
    }

    public static UInt64 subtract(UInt64 lhs, UInt64 rhs) {

        if (checkOverflow) {
            // When lhs is not below rhs, plain subtraction of the bit patterns already gives the
            // right unsigned difference.
            if (isLess(lhs, rhs)) {
                throw new ArithmeticException("Underflow: op_Subtraction");
            }
        }

        return new UInt64(lhs.value - rhs.value);
    }

    public static UInt64 multiply(UInt64 lhs, UInt64 rhs) {
        // Returning early on zero means the check below never divides by zero.
        if (compareUnsigned(lhs.value, Zero.value) == 0 || compareUnsigned(rhs.value,
                Zero.value) == 0) {
            return Zero;
        }

        long result = lhs.value * rhs.value;

        // Overflow is detected by dividing the wrapped product back by rhs. For example, 2^32 *
        // 2^32 wraps to 0, and 0 / 2^32 = 0 differs from lhs, so a checked multiply throws. The
        // division runs even when checking is off.
        UInt64 temp = divide(new UInt64(result), rhs);

        if (checkOverflow) {
            if (isNotEqual(lhs, temp)) {
                throw new ArithmeticException("Owerflow: op_Multiply");
            }
        }

        return new UInt64(result);
    }

    public static UInt64 divide(UInt64 lhs, UInt64 rhs) {
        if (rhs.equalsUnsigned(Zero)) {
            throw new ArithmeticException("Division by zero");
        }

        long l = lhs.value;
        long r = rhs.value;

        // A divisor of 2^63 or more fits into any dividend at most once, so the quotient is 0 or
        // 1.
        if (r < 0) {
            return (compareUnsigned(l, r) < 0) ? Zero : One;
        }

        // Both operands are below 2^63 here, so signed division is exact.
        if (l >= 0) {
            return new UInt64((l / r));
        }

        // Halving the dividend with an unsigned shift makes it non-negative, and doubling the
        // quotient back leaves an estimate at most one short. For 2^64 - 1 by 10: (2^63 - 1) / 10
        // * 2 = 1844674407370955160, the remainder is 15, not below 10, so one is added.
        long q = ((l >>> 1) / r) << 1;
        long rem = l - q * r;
        return new UInt64((q + (compareUnsigned(rem, r) >= 0 ? 1 : 0)));
    }

    public static UInt64 remainder(UInt64 lhs, UInt64 rhs) {
        if (rhs.equalsUnsigned(Zero)) {
            throw new ArithmeticException("Division by zero");
        }

        long l = lhs.value;
        long r = rhs.value;

        if (r < 0) {
            // With a divisor of 2^63 or more the quotient is 0 or 1, so the remainder is lhs
            // itself or lhs minus rhs.
            return (compareUnsigned(l, r) < 0) ? new UInt64(l) : new UInt64(l - r);
        }

        if (l >= 0) {
            return new UInt64((l % r));
        }

        long q = ((l >>> 1) / r) << 1;
        long rem = l - q * r;
        // Uses the same estimate as divide. When the estimate is one short, rem is still at least
        // r and one more r is taken off: for 2^64 - 1 by 10, 15 becomes 5.
        return new UInt64(rem - (compareUnsigned(rem, r) >= 0 ? r : 0));
    }

    public static UInt64 shiftRight(UInt64 value, int shiftAmount) {
        // Logical shift, so zeros fill from the left. Java uses only the low six bits of
        // shiftAmount, so a shift of 64 leaves the value unchanged.
        return new UInt64(value.value >>> shiftAmount);
    }

    public static UInt64 shiftLeft(UInt64 value, int shiftAmount) {
        return new UInt64(value.value << shiftAmount);
    }

    public static boolean isEqual(UInt64 lhs, UInt64 rhs) {
        return lhs.value.equals(rhs.value);
    }

    public static boolean isNotEqual(UInt64 lhs, UInt64 rhs) {
        return !lhs.value.equals(rhs.value);
    }

    public static boolean isGreater(UInt64 lhs, UInt64 rhs) {
        return compareUnsigned(lhs.value, rhs.value) > 0;
    }

    public static boolean isLess(UInt64 lhs, UInt64 rhs) {
        return compareUnsigned(lhs.value, rhs.value) < 0;
    }

    public static boolean isGreaterOrEqual(UInt64 lhs, UInt64 rhs) {
        return compareUnsigned(lhs.value, rhs.value) >= 0;
    }

    public static boolean isLessOrEqual(UInt64 lhs, UInt64 rhs) {
        return compareUnsigned(lhs.value, rhs.value) <= 0;
    }

    public static int getSize() {
        return 8;
    }

    public byte[] toBytes() {
        return BitConverter2.getBytes(value.longValue());
    }

    public static UInt64 fromBytes(byte[] value) {
        return new UInt64(BitConverter2.toUInt64(value, 0));
    }

    private static String toDecimalString(long value) {
        long v = value & Long.MAX_VALUE;
        if (value == v) {
            return String.valueOf(v);
        }

        // When the top bit is set, the digits of 2^63 come from Long.MIN_VALUE's text with the
        // minus replaced by a leading 0. The low 63 bits v are then added to them digit by digit
        // from the right.
        String s = "-9223372036854775808";
        char[] digits = s.toCharArray();
        digits[0] = '0';

        // The loop keeps running while a digit exceeds '9', so a carry is pushed left after v is
        // used up. For -1, v = 9223372036854775807, the sum is 18446744073709551615, and the carry
        // reaches index 0.
        for (int i = digits.length - 1; (i != 0) && ((v != 0) || (digits[i] > '9')); --i, v /= 10) {
            digits[i] += v % 10;
            if (digits[i] > '9') {
                digits[i] -= 10;
                ++digits[i - 1];
            }
        }

        // skip the leading zero unless a carry reached it
        int start = 0x31 - digits[0];
        // For Long.MIN_VALUE v is 0 and the loop never runs, so dropping the leading 0 leaves
        // 9223372036854775808.
        return new String(digits, start, (digits.length - start));
    }

    @Override
    public int compareTo(Object o) {
        // A null argument throws NullPointerException in compare, and any non-UInt64 argument
        // throws ClassCastException.
        return compare((UInt64) o);
    }
}
