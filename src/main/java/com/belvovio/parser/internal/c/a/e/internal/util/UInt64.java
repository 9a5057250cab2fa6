/*
 * Holds an unsigned 64-bit value in the bits of a signed Long and supplies unsigned parsing,
 * comparison and arithmetic on top of it. Comparisons flip the sign bit so that signed ordering
 * matches unsigned ordering, and division handles dividends with the top bit set through a halved
 * step. Parsing guards against overflow with per-base tables of the largest quotient and
 * remainder, which the static initializer fills before maxValue, zero and one are set.
 */
package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.NumberFormatInfo2;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.NumberFormatting;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.ArithmeticException;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.OverflowException;

public class UInt64 extends Number implements Comparable{
    private static final long[] maxQuotients = new long[37];
    private static final int[] maxRemainders = new int[37];
    private static final int[] maxDigits = new int[37];
    /**
     * Private and assigned only false in the static initializer, so the overflow checks in
     * increment, add, subtract and multiply never fire and results wrap modulo 2^64.
     */
    private static boolean checkedMode;
    private Long value;
    static {
        for(int i = 2; i <= 36; ++i) {
            // Holds floor((2^64-1)/i) and (2^64-1) mod i. For base 10 these are
            // 1844674407370955161 and 5, and maxDigits is 18.
            maxQuotients[i] = divide(new UInt64(-1L), new UInt64((long)i)).value.longValue();
            maxRemainders[i] = (int)remainder(new UInt64(-1L), new UInt64((long)i)).value.longValue();
            // The digit count of Long.MAX_VALUE in base i, minus one, is a length that always
            // fits, so parse can skip the limit check for leading digits; base 16 gives 15.
            maxDigits[i] = Long.toString(Long.MAX_VALUE, i).length() - 1;
        }

        checkedMode = false;
        // Parses to all 64 bits set, stored as the signed Long -1.
        maxValue = new UInt64("18446744073709551615");
        zero = new UInt64(0L);
        one = new UInt64(1L);
    }
    public UInt64(Long value){
        this.value = value;
    }
    public UInt64(long value){
        this.value = value;
    }
    public UInt64(int value){
        this.value = new Long(value);
    }
    public UInt64(String value){
        // A 0x or 0X prefix selects base 16 and allows one trailing L; anything else is parsed as
        // decimal, so a sign or a trailing L there throws OverflowException.
        if(value.startsWith("0x")||value.startsWith("0X")){
            String numberWithoutPrefix = value.substring(2);
            if(numberWithoutPrefix.endsWith("L")){
                numberWithoutPrefix = numberWithoutPrefix.substring(0, numberWithoutPrefix.length()-1);
            }
            this.value = UInt64.parse(numberWithoutPrefix, 16);
        }else{
            this.value = UInt64.parse(value, 10);
        }
    }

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
        // Returns the raw bits, so values of 2^63 and above come back negative.
        return value;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.toString());
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }
    public int compare(UInt64 x) {
        return compareUnsigned(this.value, x.value);
    }

    private static int compareUnsigned(long xn, long yn) {
        // Flipping the sign bit maps unsigned order onto signed order: -1, that is 2^64-1, becomes
        // Long.MAX_VALUE and sorts above every other value, while 0 becomes Long.MIN_VALUE.
        xn ^= Long.MIN_VALUE;
        yn ^= Long.MIN_VALUE;
        return xn < yn ? -1 : (xn > yn ? 1 : 0);
    }

    public boolean valueEquals(UInt64 that) {
        if(ObjectHelper.referenceEquals(null, that)) {
            return false;
        } else if(ObjectHelper.referenceEquals(this, that)) {
            return true;
        } else {
            return this.value.equals(that.value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if(ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if(ObjectHelper.getType(obj) != TypeHelper.getType(UInt64.class)) {
            return false;
        } else {
            return this.valueEquals((UInt64)obj);
        }
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return NumberFormatting.format(null, this, NumberFormatInfo2.getCurrentInfo());
    }

    private static boolean exceedsLimit(long quotient, int digit, int base) {
        // A negative quotient already exceeds 2^63 as unsigned, so multiplying by any base of 2 or
        // more overflows.
        if(quotient < 0L) {
            return true;
        } else if(quotient < maxQuotients[base]) {
            return false;
        } else if(quotient > maxQuotients[base]) {
            return true;
        } else {
            // At exactly the largest quotient, the next digit may be at most the remainder: in
            // base 10, quotient 1844674407370955161 accepts digit 5, giving 18446744073709551615,
            // but rejects 6.
            return digit > maxRemainders[base];
        }
    }

    public static long parse(String s, int base) {
        // An empty string is rejected up front; base must lie within 2 to 36, the range the limit
        // tables are filled for.
        if(s.length() == 0) {
            throw new OverflowException("empty string");
        } else {
            long quotient = 0L;
            // Digits at positions up to index cannot overflow and skip the check; in base 10 index
            // is 17, so checking starts at the nineteenth digit.
            int index = maxDigits[base] - 1;

            for(int i = 0; i < s.length(); ++i) {
                int digit = digitValue(s.charAt(i), base);
                if(digit == -1) {
                    throw new OverflowException(s);
                }

                if(i > index && exceedsLimit(quotient, digit, base)) {
                    throw new OverflowException("Too large for unsigned long: " + s);
                }

                quotient = quotient * (long)base + (long)digit;
            }

            return quotient;
        }
    }

    private static int digitValue(char ch, int base) {
        // Bases 8, 10 and 16 are decoded by hand; in base 16 a non-hex character falls through to
        // Character.digit, which returns -1 for it, as it does for invalid characters in the other
        // bases.
        switch(base) {
            case 8:
                if(ch >= 48 && ch <= 55) {
                    return ch - 48;
                }
                return -1;
            case 10:
                if(ch >= 48 && ch <= 57) {
                    return ch - 48;
                }
                return -1;
            case 16:
                if(ch >= 48 && ch <= 57) {
                    return ch - 48;
                }

                if(ch >= 65 && ch <= 70) {
                    return ch - 65 + 10;
                }

                if(ch >= 97 && ch <= 102) {
                    return ch - 97 + 10;
                }
            default:
                return Character.digit(ch, base);
        }
    }

    public static UInt64 increment(UInt64 value) {
        // With checking on, only maxValue itself is rejected, since it is the sole value greater
        // than maxValue minus one.
        if(checkedMode && greaterThan(value, subtract(maxValue, one))) {
            throw new ArithmeticException("Owerflow: op_Increment");
        } else {
            return new UInt64(value.value.longValue() + 1L);
        }
    }

    public static UInt64 bitwiseAnd(UInt64 a, UInt64 b) {
        return new UInt64(a.value.longValue() & b.value.longValue());
    }

    public static UInt64 bitwiseOr(UInt64 a, UInt64 b) {
        return new UInt64(a.value.longValue() | b.value.longValue());
    }

    public static UInt64 bitwiseXor(UInt64 a, UInt64 b) {
        return new UInt64(a.value.longValue() ^ b.value.longValue());
    }

    public static UInt64 add(UInt64 a, UInt64 b) {
        UInt64 result = new UInt64(a.value.longValue() + b.value.longValue());
        // Unsigned addition overflows exactly when the wrapped sum is smaller than an operand; for
        // example maxValue plus one wraps to 0.
        if(checkedMode && greaterThan(a, zero) && greaterThan(b, zero)) {
            if(lessThan(result, a) || lessThan(result, b)) {
                throw new ArithmeticException("Owerflow: op_Addition");
            }
        }

        return result;
    }

    public static UInt64 subtract(UInt64 a, UInt64 b) {
        if(checkedMode && lessThan(a, b)) {
            throw new ArithmeticException("Underflow: op_Subtraction");
        } else {
            return new UInt64(a.value.longValue() - b.value.longValue());
        }
    }

    public static UInt64 multiply(UInt64 a, UInt64 b) {
        // A zero operand returns zero directly, which also keeps the check below from dividing by
        // zero.
        if(compareUnsigned(a.value.longValue(), zero.value.longValue()) != 0 && compareUnsigned(b.value.longValue(), zero.value.longValue()) != 0) {
            long result = a.value.longValue() * b.value.longValue();
            // The product is divided back by b; a quotient differing from a means the 64-bit
            // product wrapped, which only throws when checking is on.
            UInt64 div = divide(new UInt64(result), b);
            if(checkedMode && notEquals(a, div)) {
                throw new ArithmeticException("Owerflow: op_Multiply");
            } else {
                return new UInt64(result);
            }
        } else {
            return zero;
        }
    }

    public static UInt64 divide(UInt64 a, UInt64 b) {
        if(b.valueEquals(zero)) {
            throw new ArithmeticException("Division by zero");
        } else {
            long x = a.value.longValue();
            long y = b.value.longValue();
            // A divisor of 2^63 or more fits into any dividend at most once, so the quotient is 0
            // or 1.
            if(y < 0L) {
                return compareUnsigned(x, y) < 0?zero:one;
            } else if(x >= 0L) {
                return new UInt64(x / y);
            } else {
                // With the top bit of x set, x is halved unsigned, divided and doubled, leaving
                // the quotient short by at most one. For x = 2^64-1 and y = 10 this gives
                // 1844674407370955160 with leftover 15, and since 15 >= 10 the result becomes
                // 1844674407370955161.
                long quotient = (x >>> 1) / y << 1;
                boolean rem = compareUnsigned(x - quotient * y, y) >= 0;
                if(rem) {
                    ++quotient;
                }

                return new UInt64(quotient);
            }
        }
    }

    public static UInt64 remainder(UInt64 a, UInt64 b) {
        if(b.valueEquals(zero)) {
            throw new ArithmeticException("Division by zero");
        } else {
            long x = a.value.longValue();
            long y = b.value.longValue();
            if(y < 0L) {
                // For a divisor of 2^63 or more, the remainder is x itself or x minus y once.
                return compareUnsigned(x, y) < 0?new UInt64(x):new UInt64(x - y);
            } else if(x >= 0L) {
                return new UInt64(x % y);
            } else {
                long quotient = (x >>> 1) / y << 1;
                long rem = x - quotient * y;
                // Same halving estimate as divide; the leftover is reduced by y once if it is
                // still at least y, so 2^64-1 mod 10 goes from 15 to 5.
                return new UInt64(rem - (long)(compareUnsigned(rem, y) >= 0?y:0L));
            }
        }
    }

    public static UInt64 shiftRight(UInt64 a, int n) {
        // The unsigned shift fills with zeros; Java uses only the low six bits of n, so n of 64
        // leaves the value unchanged.
        return new UInt64(a.value.longValue() >>> n);
    }

    public static UInt64 shiftLeft(UInt64 a, int n) {
        return new UInt64(a.value.longValue() << n);
    }

    public static boolean notEquals(UInt64 a, UInt64 b) {
        return !a.value.equals(b.value);
    }

    public static boolean greaterThan(UInt64 a, UInt64 b) {
        return compareUnsigned(a.value.longValue(), b.value.longValue()) > 0;
    }

    public static boolean lessThan(UInt64 a, UInt64 b) {
        return compareUnsigned(a.value.longValue(), b.value.longValue()) < 0;
    }
    public static UInt64 maxValue;
    public static UInt64 zero;
    public static UInt64 one;

    @Override
    public int compareTo(Object o) {
        // A non-UInt64 argument fails the cast with ClassCastException.
        return compare((UInt64)o);
    }
}
