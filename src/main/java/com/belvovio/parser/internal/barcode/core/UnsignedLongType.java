/*
 * Wraps a long whose 64 bits are read as an unsigned value from 0 to 2^64-1, and provides parsing,
 * formatting, comparison, bitwise operations and arithmetic. Comparisons flip the sign bit so that
 * signed ordering gives unsigned order. Division and remainder handle dividends of 2^63 or more by
 * halving first. Overflow checks in increment, decrement, add, subtract and multiply depend on one
 * static flag, which is shared by every caller and off by default; with the flag off, results wrap
 * modulo 2^64. The static initializer fills per-radix tables, and parseUnsigned reads those
 * tables.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.shared.lang.runtime.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.shared.lang.runtime.internal.numbers.NumberParser;

public class UnsignedLongType extends Number implements Comparable {

	/**
	 * Index r holds (2^64-1)/r and (2^64-1)%r, e.g. 1844674407370955161 and 5 for base 10. Only
	 * indexes 2 to 36 are filled, so parseUnsigned needs a radix in that range.
	 */
	private static final long[] maxQuotients = new long[37];
	private static final int[] maxRemainders = new int[37];
	private static final int[] maxDigits = new int[37];
	/**
	 * Static and unsynchronized: setOverflowChecked changes the behaviour of every instance in the
	 * process.
	 */
	private static boolean checkOverflow = false;

	/**
	 * Raw bits. A negative long stands for a value of 2^63 or more.
	 */
	private final long value;

	public static final String MAX_VALUE_STRING = "18446744073709551615";
	/**
	 * Not final: MAX_VALUE, ZERO and ONE stay null until the static initializer assigns them.
	 */
	public static UnsignedLongType MAX_VALUE;

	public static UnsignedLongType ZERO;
	public static UnsignedLongType ONE;

    static {
        for (int i = 2; i <= 36; ++i) {
            // Divides -1L, read as 2^64-1, with the unsigned divide, because signed division of -1
            // by i would give 0.
            long cutoff = divide(new UnsignedLongType(-1L), new UnsignedLongType((long) i)).longValue();
            maxQuotients[i] = cutoff;
            int cfl = (int) remainder(new UnsignedLongType(-1L), new UnsignedLongType((long) i)).longValue();
            maxRemainders[i] = cfl;
            // One less than the digit count of Long.MAX_VALUE (18 in base 10); that many leading
            // digits are accumulated without an overflow check.
            maxDigits[i] = Long.toString(Long.MAX_VALUE, i).length() - 1;
        }
        // The constants are created after the tables because parsing relies on them
        MAX_VALUE = new UnsignedLongType("18446744073709551615");
        ZERO = new UnsignedLongType(0L);
        ONE = new UnsignedLongType(1L);
    }

	public UnsignedLongType(long value) {
		this.value = value;
	}

	public UnsignedLongType(int value) {
		this.value = value;
	}

	/**
	 * Only a "0x" or "0X" prefix selects hex, with one trailing uppercase L dropped, e.g. "0xFFL"
	 * gives 255. Signs, spaces and separators are not digits, so parseUnsigned rejects them.
	 */
	public UnsignedLongType(String value) {
		if (value.startsWith("0x") || value.startsWith("0X")) {
			String valueTrimmed = value.substring(2);
			if (valueTrimmed.endsWith("L")) {
				valueTrimmed = valueTrimmed.substring(0, valueTrimmed.length() - 1);
			}
			this.value = parseUnsigned(valueTrimmed, 16);
		} else {
			this.value = parseUnsigned(value, 10); 
		}
	}

	public static boolean isOverflowChecked()
	{
		return checkOverflow;
	}

	public static void setOverflowChecked(boolean value)
	{
		checkOverflow = value;
	}

	/**
	 * System.UInt64 implementation
	 */
	@Override
	public byte byteValue()
	{
		// Narrowing keeps only the low bits, like the primitive casts.
		return (byte)(int)(value);
	}

	@Override
	public short shortValue()
	{
		return (short)(int)(value);
	}

	@Override
	public int intValue()
	{
		return (int)value;
	}

	@Override
	public long longValue()
	{
		return value;
	}

	@Override
	public float floatValue()
	{
		// Goes through the decimal text from toString, so values of 2^63 or more convert as large
		// positive numbers rather than negative ones.
		return Float.parseFloat(this.toString());
	}

	@Override
	public double doubleValue()
	{
		return Double.parseDouble(this.toString());
	}

	public int compareUnsigned(UnsignedLongType obj)
	{
		long u1 = this.value;
		long u2 = obj.value;

		return compareUnsignedValues(u1, u2);
	}

	private static int compareUnsignedValues(long x, long y) {
		// XOR with the sign bit maps 0 to Long.MIN_VALUE and 2^64-1 to Long.MAX_VALUE, so signed <
		// gives unsigned order, e.g. -1L ranks above 1L.
		long x_ = x ^ 0x8000000000000000L;
		long y_ = y ^ 0x8000000000000000L;
		return x_ < y_ ? -1 : x_ > y_ ? 1 : 0;
	}

	public boolean equalsValue(UnsignedLongType other) {
		if (this == other)
			return true;
		if (TypeUtils.isSameReference(null, other))
			return false;
		if (TypeUtils.isSameReference(this, other))
			return true;
		return value == other.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof UnsignedLongType))
			return false;
		return equalsValue((UnsignedLongType)(obj));
	}

	@Override
	public int hashCode()
	{
		return (int)(value ^ (value >>> 32));
	}

	public int getMaxCharCount()
	{
		return 12;
	}

	/**
	 * Unlike toString, this ignores the culture and always gives plain unsigned decimal digits.
	 */
	public static String toUnsignedString(UnsignedLongType x)
	{
		return toUnsignedDecimal(x.longValue());
	}

	@Override
	public String toString()
	{
		return NumberFormatter.formatUnsigned(null, this, CultureProvider.getCurrent());
	}

	public String toStringWith(FormatProvider provider)
	{
		return NumberFormatter.formatUnsigned(null, this, CultureProvider.getInstance(provider));
	}

	public String toStringFormat(String format)
	{
		return NumberFormatter.formatUnsigned(format, this, CultureProvider.getCurrent());
	}

	public String toStringFormatWith(String format, FormatProvider provider)
	{
		return NumberFormatter.formatUnsigned(format, this, CultureProvider.getInstance(provider));
	}

	/**
	 * Tells whether cur*radix+digit would exceed 2^64-1. A negative cur is already at least 2^63,
	 * so any further digit overflows. In base 10, cur 1844674407370955161 accepts a digit up to 5
	 * and rejects 6.
	 */
	private static boolean wouldOverflow(long cur, int digit, int radix) {
		if (cur >= 0)
			if (cur < maxQuotients[radix])
				return false;
			else if (cur > maxQuotients[radix])
				return true;
			else
				return digit > maxRemainders[radix];
		else
			return true;
	}

	/**
	 * Accepts only digits of the radix, with no sign or prefix. Empty input and any non-digit
	 * throw ArithmeticOverflowException, and so does a value above 2^64-1.
	 */
	public static long parseUnsigned(String s, int radix) {
	    if (s.length() == 0) {
		throw new ArithmeticOverflowException("empty string");
	    }
	    int max = s.length();
	    int i = 0;

	    long result = 0;

            int maxDigits = UnsignedLongType.maxDigits[radix] - 1;
            boolean checkOverflow;

	    while (i < max) {
            // In base 10 the local maxDigits is 17, so the first 18 digits are added without
            // checks, since they stay below 10^18; every later digit is checked.
            checkOverflow = i > maxDigits;

		int digit = digitValue(s.charAt(i), radix);

		if (digit == -1)
		   throw new ArithmeticOverflowException(s);
                
            if (checkOverflow && UnsignedLongType.wouldOverflow(result, digit, radix)) {
                throw new ArithmeticOverflowException("Too large for unsigned long: " + s);
            }
            result = (result * radix) + digit;
	    i++;
	    }
	    return result;
	}

	private static int digitValue(char c, int radix) {
		if (radix == 16) {
			if (c >= '0' && c <= '9')
				return c - '0';
			else if (c >= 'A' && c <= 'F')
				return c - 'A' + 10;
			else if (c >= 'a' && c <= 'f')
				return c - 'a' + 10;
		}
		else if (radix == 10) {
			if (c >= '0' && c <= '9')
				return c - '0';
		}
		else if (radix == 8) {
			if (c >= '0' && c <= '7')
				return c - '0';
		}
		// Characters outside the fast-path ranges still reach Character.digit, which also accepts
		// other Unicode digit characters; it returns -1 for a non-digit.
		return Character.digit(c, radix);
	}

	/**
	 * These parse methods use the signed NumberParser and convert its long through
	 * NumberFormatter.toUnsignedLong, unlike the String constructor, which uses parseUnsigned.
	 */
	public static UnsignedLongType parse(String s)
	{
		return NumberFormatter.toUnsignedLong(NumberParser.parseInt64(s));
	}

	public static UnsignedLongType parseRadix(String s, int fromBase)
	{
		return NumberFormatter.toUnsignedLong(NumberParser.parseInt64(s, fromBase));
	}

	public static UnsignedLongType parseWith(String s, FormatProvider provider)
	{
		return NumberFormatter.toUnsignedLong(NumberParser.parseInt64(s, provider));
	}

	public static UnsignedLongType parseRadixWith(String s, int fromBase, FormatProvider provider)
	{
		return NumberFormatter.toUnsignedLong(NumberParser.parseInt64(s, fromBase, provider));
	}

	public static boolean tryParse(String s, UnsignedLongType[] result)
	{
		return tryParse(s, 10, CultureProvider.getCurrent(), result);
	}

	/**
	 * styles is passed on as the base. Only SystemException3 becomes false, so other exceptions
	 * reach the caller. tryParse(s, result) uses base 10.
	 */
	public static boolean tryParse(String s, int styles, FormatProvider provider, UnsignedLongType[] result)
	{
		try {
			result[0] = parseRadixWith(s, styles, provider);
			return true;
		} catch (SystemException3 ex) {
			return false;
		}
	}

	/**
	 * System.UInt64 operators
	 */
	public static UnsignedLongType increment(UnsignedLongType x)
	{
		// With checks on, only MAX_VALUE is rejected; with checks off, MAX_VALUE wraps to 0.
		if (checkOverflow)
			if(greaterThan(x, subtract(MAX_VALUE, ONE)))
				throw new ArithmeticOverflowException2("Overflow: op_Increment");

		return new UnsignedLongType(x.value + 1L);
	}

	public static UnsignedLongType decrement(UnsignedLongType x)
	{
		// With checks on, only 0 is rejected, being below increment(0), which is 1. With checks
		// off, 0 wraps to MAX_VALUE.
		if (checkOverflow)
			if(lessThan(x, increment(new UnsignedLongType(0L))))
				throw new ArithmeticOverflowException2("Overflow: op_Increment");

		return new UnsignedLongType(x.value - 1L);
	}

	public static UnsignedLongType bitwiseNot(UnsignedLongType x)
	{
		return new UnsignedLongType(~x.value);
	}

	public static UnsignedLongType bitwiseAnd(UnsignedLongType x, UnsignedLongType y)
	{
		return new UnsignedLongType(x.value & y.value);
	}

	public static UnsignedLongType bitwiseOr(UnsignedLongType x, UnsignedLongType y)
	{
		return new UnsignedLongType(x.value | y.value);
	}

	public static UnsignedLongType bitwiseXor(UnsignedLongType x, UnsignedLongType y)
	{
		return new UnsignedLongType(x.value ^ y.value);
	}

	public static UnsignedLongType add(UnsignedLongType x, UnsignedLongType y)
	{
		UnsignedLongType result = new UnsignedLongType(x.value + y.value);
		// The sum is computed first, and a wrap shows as a result smaller than an operand, e.g.
		// MAX_VALUE + 1 gives 0, which is below MAX_VALUE.
		if (checkOverflow)
			if(greaterThan(x, ZERO) && greaterThan(y, ZERO) && (lessThan(result, x) || lessThan(result, y)))
				throw new ArithmeticOverflowException2("Owerflow: op_Addition");
		return result;
	}

	public static UnsignedLongType subtract(UnsignedLongType x, UnsignedLongType y)
	{
		if (checkOverflow)
			if(lessThan(x, y))
				throw new ArithmeticOverflowException2("Underflow: op_Subtraction");

		return new UnsignedLongType(x.value - y.value);
	}

    public static UnsignedLongType multiply(UnsignedLongType x, UnsignedLongType y)
    {
        // A zero operand returns ZERO before divide runs, so y is never zero in the check below.
        if (compareUnsignedValues(x.value, ZERO.value) != 0 && compareUnsignedValues(y.value, ZERO.value) != 0)
        {
            long result = x.value * y.value;

            // Dividing the wrapped product back by y recovers x only when nothing overflowed. For
            // example, 2^32 * 2^32 wraps to 0, and 0/2^32 is not 2^32. This division runs even
            // when checks are off.
            UnsignedLongType cmp = divide(new UnsignedLongType(result), y);
            if (checkOverflow)
                if (notEqual(x, cmp))
                    throw new ArithmeticOverflowException2("Owerflow: op_Multiply");

            return new UnsignedLongType(result);
        }

        return ZERO;
    }

	public static UnsignedLongType divide(UnsignedLongType x, UnsignedLongType y)
	{
		if (y.equalsValue(ZERO))
			throw new ArithmeticOverflowException2("Division by zero");

		long x1 = x.value;
		long y1 = y.value;
		// A divisor of 2^63 or more fits into any dividend at most once.
		if (y1 < 0L)
			return compareUnsignedValues(x1, y1) < 0 ? ZERO : ONE;

		if (x1 >= 0L)
			return new UnsignedLongType(x1 / y1);

		// For a dividend of 2^63 or more, the unsigned shift halves it into the signed range. The
		// halved quotient is doubled, leaving a remainder below 2y, so at most one correction is
		// needed. For 2^64-1 divided by 10: q is 1844674407370955160 and the remainder is 15,
		// which is at least 10, so the quotient becomes 1844674407370955161.
		long q = ((x1 >>> 1) / y1) << 1;
		int r_cmp_y = compareUnsignedValues(x1 - q * y1, y1) >= 0 ? 1 : 0;

		return new UnsignedLongType(q + r_cmp_y);
	}

	public static UnsignedLongType remainder(UnsignedLongType x, UnsignedLongType y)
	{
		if (y.equalsValue(ZERO))
			throw new ArithmeticOverflowException2("Division by zero");

		long x1 = x.value;
		long y1 = y.value;
		// Mirrors divide: x itself when x < y, else x - y.
		if (y1 < 0L)
			return compareUnsignedValues(x1, y1) < 0 ? new UnsignedLongType(x1) : new UnsignedLongType(x1 - y1);

		if (x1 >= 0L)
			return new UnsignedLongType(x1 % y1);

		// Same halving as divide: for 2^64-1 mod 10, r is 15, and subtracting 10 once gives 5.
		long r = x1 - (((x1 >>> 1) / y1) << 1) * y1;

		return new UnsignedLongType(r - (compareUnsignedValues(r, y1) >= 0 ? y1 : 0L));
	}

	/**
	 * Java uses only the low 6 bits of the shift count for a long, so a shift of 64 leaves the
	 * value unchanged.
	 */
	public static UnsignedLongType shiftRight(UnsignedLongType x, int shift)
	{
		return new UnsignedLongType(x.value >>> shift);
	}

	public static UnsignedLongType shiftLeft(UnsignedLongType x, int shift)
	{
		return new UnsignedLongType(x.value << shift);
	}

	public static boolean equal(UnsignedLongType x, UnsignedLongType y)
	{
		return (x.value == y.value);
	}

	public static boolean notEqual(UnsignedLongType x, UnsignedLongType y)
	{
		return (x.value != y.value);
	}

	public static boolean greaterThan(UnsignedLongType x, UnsignedLongType y)
	{
		return (compareUnsignedValues(x.value, y.value) > 0);
	}

	public static boolean lessThan(UnsignedLongType x, UnsignedLongType y)
	{
		return (compareUnsignedValues(x.value, y.value) < 0);
	}

	public static boolean greaterThanOrEqual(UnsignedLongType x, UnsignedLongType y)
	{
		return (compareUnsignedValues(x.value, y.value) >= 0);
	}

	public static boolean lessThanOrEqual(UnsignedLongType x, UnsignedLongType y)
	{
		return (compareUnsignedValues(x.value, y.value) <= 0);
	}

	public static int getSizeInBytes()
	{
		return 8;
	}

	public byte[] toBytes()
	{
		return BitConverter2.getBytesInt64Alt(value);
	}

	public static UnsignedLongType fromBytes(byte[] value)
	{
		return new UnsignedLongType(BitConverter2.toInt64(value, 0));
	}

	private static String toUnsignedDecimal(long num)
	{
		long base = num & Long.MAX_VALUE;

		// The top bit is clear, so the signed text is already correct.
		if (num == base)
			return String.valueOf(base);

		// Adds the low 63 bits digit by digit to the decimal digits of 2^63
		char[] buf = "-9223372036854775808".toCharArray();
		// Turns the '-' into a spare leading digit that receives a carry out of the top digit.
		buf[0] = '0';

		int position = buf.length - 1;

		// Position 0 is that spare digit and is never processed itself. The loop goes on while
		// base has digits left or the current digit holds a carry above '9'.
		while ((position != 0) && !(base == 0 && buf[position] <= '9')) {
			buf[position] += base % 10;

			if (buf[position] > '9')
			{
				buf[position] -= 10;
				buf[position - 1]++;
			}

			base = base / 10;
			--position;
		}

		// '0' is 48 and '1' is 49, so a zero spare digit is skipped and a carried 1 is kept. For
		// -1L this yields "18446744073709551615".
		final int position0 = 49 - buf[0];

		return new String(buf, position0, buf.length - position0);
	}

	/**
	 * Any argument that is not an UnsignedLongType throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return compareUnsigned((UnsignedLongType)o);
	}
}
