package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.vendor.lib.barcode.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.numbers.RenderContext2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * Static helpers that give a long the compare, equality, hash, parse and format operations; every
 * method takes the value as its first argument instead of acting on an instance.
 */
@RuntimeTypeMarker
public final class LongHelper
{
    public static final long MaxValue = Long.MAX_VALUE;

    public static final long MinValue = Long.MIN_VALUE;

    /**
     * Compares two 64-bit signed integers and returns an indication of their
     * relative values.
     * 
     * @param value1
     *            first value
     * @param value2
     *            second value
     * @return A value less than 0 if first is less than second; 0 if first and
     *         second are equal; a value greater than 0 if first is greater than
     *         second.
     */
    public static int compare(long value1, long value2)
    {
        // Returns exactly -1, 0 or 1 rather than a difference, so there is no overflow when the
        // operands are far apart, for example MinValue against MaxValue.
        return value1 < value2 ? -1 : value1 > value2 ? 1 : 0;
    }

    /**
     * Compares this instance to a specified Object and indicates whether this
     * instance is less than, equal to, or greater than the Object.
     * 
     * @param value1
     *            value
     * @param value2
     *            obj An Object.
     * @return A value less than 0 if value1 is less than value2; 0 if value1
     *         and value2 are equal; a value greater than 0 if value1 is greater
     *         than value2.
     */
    public static int compareToObject(long value1, Object value2)
    {
        // A null object sorts below any value, so the value compares as greater.
        if (value2 == null)
        {
            return 1;
        }

        // Only a boxed Long is accepted; an Integer or a subclass match is not widened and throws
        // instead.
        if (value2.getClass() != Long.class)
        {
            throw new ArgumentException2("Object must be of type Int64");
        }

        long val = Convert2.toInt64(value2);

        return value1 < val ? -1 : (value1 > val ? 1 : 0);
    }

    /**
     * Determines whether two specified 64-bit signed integers are equal.
     * 
     * @param value1
     *            first value
     * @param value2
     *            second value
     */
    public static boolean isEqual(long value1, long value2)
    {
        return value1 == value2;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified
     * Object.
     * 
     * @param value1
     *            value
     * @param value2
     *            obj An Object to compare with this instance.
     * @return true if obj is an instance of Int64 and equals the value of this
     *         instance; otherwise, false.
     */
    public static boolean isEqualToObject(long value1, Object value2)
    {
        // Unlike compareToObject, a wrong type gives false here rather than an exception.
        if (value2 == null || value2.getClass() != Long.class)
        {
            return false;
        }

        return Convert2.toInt64(value2) == value1;
    }

    /**
     * Returns the hash code for this instance.
     * 
     * @param value
     *            value
     * @return A 32-bit signed integer that is the hash code for this instance.
     */
    public static int hashCodeOf(long value)
    {
        // Folds the high 32 bits into the low 32 bits with XOR. For example 0x0000000100000002
        // gives 1 ^ 2 = 3, and -1 gives -1 ^ -1 = 0.
        return (int)value ^ (int)(value >> 32);
    }

    /**
     * Gets the System.TypeCode for value type Int64.
     * 
     * @return The enumerated constant, Long.
     */
    public static int getTypeCode()
    {
        // Fixed code for this value type, returned as a plain int with no enum.
        return 11;
    }

    /**
     * Converts the string representation of a number in a specified style and
     * culture-specific format to its 64-bit signed integer equivalent. A return
     * value indicates whether the conversion succeeded or failed.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param style
     *            style
     * @param provider
     *            provider
     * @param result
     *            When this method returns, contains 64-bit signed integer
     *            equivalent of the number contained in s if the conversion
     *            succeeded; it is left unchanged if the conversion failed. The
     *            conversion fails if the s parameter is null, is not in a
     *            format compliant with style, or represents a number less than
     *            MinValue or greater than MaxValue.
     * 
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, int style, FormatProvider provider, long[] result)
    {
        // Only SystemException3 is turned into false; any other runtime exception thrown by parse
        // still propagates.
        try
        {
            // result must be a non-null array of length at least 1. It is written only on success,
            // so a failure leaves the old element in place.
            result[0] = parse(s, style, provider);
            return true;
        }
        catch (SystemException3 ex)
        {
            return false;
        }
    }

    /**
     * Converts the string representation of a number in the integer style and
     * current culture format to its 64-bit signed integer equivalent. A return
     * value indicates whether the conversion succeeded or failed.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param result
     *            When this method returns, contains 64-bit signed integer
     *            equivalent of the number contained in s if the conversion
     *            succeeded; it is left unchanged if the conversion failed. The
     *            conversion fails if the s parameter is null, is not in a
     *            compliant format, or represents a number less than MinValue
     *            or greater than MaxValue.
     * 
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, long[] result)
    {
        // Style 7 is the default integer style used by this overload, and parsing uses the current
        // culture.
        return tryParse(s, 7, CultureProvider.getCurrentCulture(), result);
    }

    /**
     * Converts the string representation of a number to its 64-bit signed
     * integer equivalent.
     * 
     * @param s
     *            A string containing a number to convert.
     * 
     * @return A 64-bit signed integer equivalent to the number contained in s.
     */
    public static long parse(String s)
    {
        // Parsing is left entirely to RenderContext2, so this class checks neither null nor range.
        return RenderContext2.parse(s);
    }

    /**
     * Converts the string representation of a number to its 64-bit signed
     * integer equivalent.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param provider
     *            Not used; s is parsed like in {@link #parse(String)}.
     * 
     * @return A 64-bit signed integer equivalent to the number contained in s.
     */
    public static long parse(String s, FormatProvider provider)
    {
        // provider is ignored, so the result is the same as parse(s).
        return RenderContext2.parse(s);
    }

    /**
     * Converts the string representation of a number in a specified style to
     * its 64-bit signed integer equivalent.
     * 
     * @param s
     *            A string containing a number to convert.
     * 
     * @return A 64-bit signed integer equivalent to the number contained in s.
     */
    public static long parse(String s, int style)
    {
        // Uses the given style with no provider.
        return RenderContext2.parse(s, style);
    }

    /**
     * Converts the string representation of a number in a specified style and
     * culture-specific format to its 64-bit signed integer equivalent.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param style
     *            style
     * @param provider
     *            provider
     * 
     * @return A 64-bit signed integer equivalent to the number contained in s.
     */
    public static long parse(String s, int style, FormatProvider provider)
    {
        return RenderContext2.parse(s, style, provider);
    }

    // ToString

    /**
     * Converts the value of this instance to its equivalent string
     * representation using the current culture format information.
     * 
     * @param value
     *            value
     * 
     * @return The string representation of the value of this instance,
     *         consisting of a sequence of digits ranging from 0 to 9 with a
     *         leading negative sign if the value is negative.
     */
    public static String format(long value)
    {
        // A null format string asks the formatter for its default format.
        return NumberFormatter.formatLong(null, value, CultureProvider.getCurrentCulture());
    }

    /**
     * Converts the value of this instance to its equivalent string
     * representation using the specified culture-specific format information.
     * 
     * @param value
     *            value
     * @param provider
     *            An object that supplies culture-specific formatting
     *            information.
     * 
     * @return The string representation of the value of this instance,
     *         consisting of a sequence of digits ranging from 0 to 9 with a
     *         leading negative sign if the value is negative.
     */
    public static String format(long value, FormatProvider provider)
    {
        // provider is passed straight through, with no conversion through
        // CultureProvider.fromProvider as DoubleHelper does.
        return NumberFormatter.formatLong(null, value, provider);
    }

    /**
     * Converts the value of this instance to its equivalent string
     * representation using the specified format.
     * 
     * @param value
     *            value
     * @param format
     *            A numeric format string.
     * 
     * @return The string representation of the value of this instance as
     *         specified by format.
     */
    public static String format(long value, String format)
    {
        return NumberFormatter.formatLong(format, value, CultureProvider.getCurrentCulture());
    }

    /**
     * Converts the value of this instance to its equivalent string
     * representation using the specified format and culture-specific format
     * information.
     * 
     * @param value
     *            value
     * @param format
     *            A numeric format string.
     * @param provider
     *            An object that supplies culture-specific formatting
     *            information.
     * 
     * @return The string representation of the value of the instance as
     *         specified by format and provider.
     */
    public static String format(long value, String format, FormatProvider provider)
    {
        return NumberFormatter.formatLong(format, value, provider);
    }
}
