package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.c.a.b.internal.numbers.UInt32Parser;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * Represents a 32-bit unsigned integer.
 * 
 */
@RuntimeTypeMarker
public final class UInt32 {

    /**
     * 2^32 - 1, the largest value held in the long that stands for an unsigned 32-bit value.
     */
    public static final long MAX_VALUE = 4294967295L;
    public static final long MIN_VALUE = 0;

    /**
     * Compares two UInt32 values (represented as longs) and returns an
     * integer that indicates whether the first is less than, the same as, or
     * greater than the second.
     */
    public static int compare(long x, long y) {

        // Both arguments must lie in 0..MAX_VALUE; otherwise ArithmeticOverflowException is thrown
        // before any comparison takes place.
        checkRange(x);
        checkRange(y);

        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareToObject(long x, Object y) {

        checkRange(x);

        // A null object always sorts below any value. Only Long and Integer instances are accepted
        // as the other operand.
        if (y == null) {
            return 1;
        } else if (y.getClass() != Long.class && y.getClass() != Integer.class) {
            throw new ArgumentException2("Object must be of type UInt32");
        } else {
            long xy = Convert2.toUInt32(y);
            if (x < xy) {
                return -1;
            } else if (x > xy) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns a value indicating whether two UInt32 values are equal.
     */
    public static boolean isEqual(long x, long y) {

        checkRange(x);
        checkRange(y);

        return x == y;
    }

    /**
     * Returns a value indicating whether the value is equal to a specified object.
     */
    public static boolean isEqualToObject(long x, Object y) {

        checkRange(x);
        // Returns false for null or other types rather than throwing, although x itself must still
        // be in range.
        if (y == null) {
            return false;
        }

        if (y.getClass() != Long.class && y.getClass() != Integer.class) {
            return false;
        }

        long xy = Convert2.toUInt32(y);

        return xy == x;
    }

    /**
     * Converts the value to an int.
     */
    public static int toInt32(long value) {
        checkRange(value);

        // Values above Integer.MAX_VALUE wrap to negative numbers: 4294967295 becomes -1.
        return (int)value;
    }

    public static int maxDigits() {
        // MAX_VALUE, 4294967295, has ten decimal digits.
        return 10;
    }

    /**
     * Converts the specified string representation of a number to its unsigned
     * int equivalent.
     */
    public static boolean tryParse(String s, int styles, FormatProvider p, long[] refResult) {

        // Only SystemException3 and ArithmeticOverflowException are turned into false; any other
        // exception escapes. refResult[0] is written only on success.
        try {
            refResult[0] = UInt32.parse(s, styles, p);
            return true;
        } catch (SystemException3 ex) {
            return false;
        } catch (ArithmeticOverflowException ex) {
            return false;
        }
    }

    /**
     * Converts the specified string representation of a number to its unsigned
     * int equivalent.
     */
    public static boolean tryParse(String s, long[] refResult) {
        // Uses styles value 7 together with the current culture.
        return tryParse(s, 7, CultureProvider.getCurrentCulture(), refResult);
    }

    /**
     * Converts the unsigned int string equivalent to a 32-bit unsigned int.
     */
    public static long parse(String s) {
        return UInt32Parser.parse(s);
    }

    /**
     * Converts the unsigned int string equivalent to a 32-bit unsigned int.
     */
    public static long parse(String s, FormatProvider p) {
        return UInt32Parser.parse(s, p);
    }

    /**
     * Converts the unsigned int string equivalent to a 32-bit unsigned
     * int.
     */
    public static long parse(String s, int styles) {
        return UInt32Parser.parse(s, styles);
    }

    /**
     * Converts the unsigned int string equivalent to a 32-bit unsigned
     * int.
     */
    public static long parse(String s, int styles, FormatProvider p) {
        return UInt32Parser.parse(s, styles, p);
    }

    /**
     * Converts the value to its equivalent string representation.
     */
    public static String format(long value) {
        return NumberFormatter.format(null, value, CultureProvider.getCurrentCulture());
    }

    /**
     * Converts the value to its equivalent string representation
     * using the specified format params.
     */
    public static String format(long value, FormatProvider p) {
        return NumberFormatter.format(null, value, p);
    }

    /**
     * Converts the value to its equivalent string representation.
     */
    public static String format(long value, String format) {
        return NumberFormatter.format(format, value, CultureProvider.getCurrentCulture());
    }

    /**
     * Converts the value to its equivalent string representation
     * using the specified format params.
     */
    public static String format(long value, String format, FormatProvider p) {
        return NumberFormatter.format(format, value, p);
    }

    private static void checkRange(long value) {
        // Accepts exactly the closed range 0..4294967295.
        if (value <= MAX_VALUE && value >= MIN_VALUE) {
            return;
        } else {
            throw new ArithmeticOverflowException();
        }
    }
}
