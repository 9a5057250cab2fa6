package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.vendor.lib.barcode.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.numbers.Segment;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * Static helpers that give a double compare, equality, hash, parse and format operations, with NaN
 * counted as equal to itself.
 */
@RuntimeTypeMarker
public final class DoubleHelper {
	/**
	 * Represents the smallest positive double value that is greater than zero.
	 */
	public final static double MIN_VALUE = Double.MIN_VALUE;

	/**
	 * Represents the largest possible value of double. This field is constant.
	 */
	public static final double MAX_VALUE = Double.MAX_VALUE;

	/**
	 * Represents the smallest possible value of double. This field is
	 * constant.Value: -1.7976931348623157E+308.
	 */
	public static final double NEGATIVE_MAX_VALUE = -Double.MAX_VALUE;

	/**
	 * Represents a value that is not a number (NaN).
	 */
	public static final double NAN = Double.NaN;

	/**
	 * Represents negative infinity. This field is constant.
	 */
	public static final double NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;

	/**
	 * Represents positive infinity. This field is constant.
	 */
	public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

	/**
	 * Compares this instance to a specified double-precision floating-point
	 * number and returns an integer value that indicates whether this instance
	 * is less than, equal to, or greater than the specified double-precision
	 * floating-point number.
	 * 
	 * @param value1
	 *            First value.
	 * @param value2
	 *            double precision floating-point, the number to compare to the
	 *            current instance.
	 * @return A signed number indicating the relative values of this instance
	 *         and the number specified by the value parameter.
	 */
	public static int compare(double value1, double value2) {
		// NaN is ordered below every other value, including negative infinity, and two NaNs
		// compare equal. This gives a total order, unlike the raw comparison operators.
		if ((DoubleHelper.isPositiveInfinity(value1)) && (DoubleHelper.isPositiveInfinity(value2))) {
			return 0;
		}
		if ((DoubleHelper.isNegativeInfinity(value1)) && (DoubleHelper.isNegativeInfinity(value2))) {
			return 0;
		}
		// If value2 is NaN and value1 is not, value1 is larger.
		if (DoubleHelper.isNaN(value2)) {
			return DoubleHelper.isNaN(value1) ? 0 : 1;
		}
		if (DoubleHelper.isNaN(value1) && !DoubleHelper.isNaN(value2)) {
			return -1;
		}

		// +0.0 and -0.0 compare as 0 here.
		return (value1 > value2) ? 1 : ((value1 < value2) ? -1 : 0);
	}

	public static int compareToObject(double value1, Object value2) {
		if (value2 == null) {
			return 1;
		}

		// Only a boxed Double is accepted; a Float or an Integer throws.
		if (value2.getClass() != Double.class) {
			throw new ArgumentException2("Value is not a System.Double");
		}

		double val = Convert2.toDouble(value2);

		if ((DoubleHelper.isPositiveInfinity(value1)) && (DoubleHelper.isPositiveInfinity(val))) {
			return 0;
		}
		if ((DoubleHelper.isNegativeInfinity(value1)) && (DoubleHelper.isNegativeInfinity(val))) {
			return 0;
		}
		if (DoubleHelper.isNaN(val)) {
			return DoubleHelper.isNaN(value1) ? 0 : 1;
		}
		if (DoubleHelper.isNaN(value1) && !DoubleHelper.isNaN(val)) {
			return -1;
		}
		return (value1 > val) ? 1 : ((value1 < val) ? -1 : 0);
	}

	/**
	 * Determines whether two specified instances of double-precision
	 * floating-point numbers are equal. Two NaN values count as equal.
	 * 
	 * @param value1
	 *            first value
	 * @param value2
	 *            second value
	 * @return true if first and second are equal true; otherwise, false.
	 */
	public static boolean isEqual(double value1, double value2) {
		// NaN counts as equal to NaN, unlike ==, and 0.0 equals -0.0.
		return ((value2 == value1) || (DoubleHelper.isNaN(value2) && DoubleHelper.isNaN(value1)));
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified
	 * object.
	 * 
	 * @param value1
	 *            a double-precision floating-point number.
	 * @param value2
	 *            obj an object to compare with this instance.
	 * @return true if obj is an instance of Double and equals the value of this
	 *         instance; otherwise, false.
	 */
	public static boolean isEqualToObject(double value1, Object value2) {
		if (value2 == null || value2.getClass() != Double.class) {
			return false;
		}

		return DoubleHelper.isEqual(value1, Convert2.toDouble(value2));
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @param value
	 *            a double-precision floating-point number.
	 * @return A 32-bit signed integer hash code.
	 */
	public static int hashCodeOf(double value) {
		// Uses Double's hash, which treats 0.0 and -0.0 as different even though isEqual treats
		// them as equal.
		return (new Double(value)).hashCode();
	}

	/**
	 * Gets the System.TypeCode for value type Double.
	 * 
	 * @return The enumerated constant, Double.
	 */
	public static int getTypeCode() {
		// Fixed code for this value type.
		return 14;
	}

	/**
	 * Returns a value indicating whether the specified number evaluates to
	 * infinity.
	 * 
	 * @param value
	 *            value
	 * @return true if d evaluates to positive infinity or to negative infinity;
	 *         otherwise, false.
	 */
	public static boolean isInfinity(double value) {		
		return value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY;
	}

	/**
	 * Returns a value indicating whether the specified number evaluates to a
	 * value that is not a number (NaN).
	 * 
	 * @param value
	 *            value
	 * @return true if f evaluates to NaN; otherwise, false.
	 */
	public static boolean isNaN(double value) {
		return Double.isNaN(value);
	}

	/**
	 * Returns a value indicating whether the specified number evaluates to
	 * negative infinity.
	 * 
	 * @param value
	 *            value
	 * @return true if f evaluates to negative infinity; otherwise, false.
	 */
	public static boolean isNegativeInfinity(double value) {
		return value == Double.NEGATIVE_INFINITY;
	}

	/**
	 * Returns a value indicating whether the specified number evaluates to
	 * positive infinity.
	 * 
	 * @param value
	 *            value
	 * @return true if d evaluates to positive infinity; otherwise, false.
	 */
	public static boolean isPositiveInfinity(double value) {
		return value == Double.POSITIVE_INFINITY;
	}

	/**
	 * Converts the string representation of a number to its double-precision
	 * floating-point number equivalent.
	 * 
	 * @param s
	 *            A string containing a number to convert.
	 * 
	 * @return A double-precision floating-point number equivalent to the
	 *         numeric value or symbol specified in s.
	 */
	public static double parse(String s) {		
		return Segment.parse(s);
	}

	/**
	 * Converts the string representation of a number in a specified style to
	 * its double-precision floating-point number equivalent.
	 * 
	 * @param s
	 *            A string containing a number to convert.
	 * @param style
	 *            style
	 * 
	 * @return A double-precision floating-point number equivalent to the
	 *         numeric value or symbol specified in s.
	 */
	public static double parse(String s, int style) {
		return Segment.parse(s, style);
	}

	/**
	 * Converts the string representation of a number in a culture-specific
	 * format to its double-precision floating-point number equivalent.
	 * 
	 * @param s
	 *            A string containing a number to convert.
	 * @param provider
	 *            An object that supplies culture-specific formatting
	 *            information about s.
	 * 
	 * @return A double-precision floating-point number equivalent to the
	 *         numeric value or symbol specified in s.
	 */
	public static double parse(String s, FormatProvider provider) {
		return Segment.parse(s, provider);
	}

	/**
	 * Converts the string representation of a number in a specified style and
	 * culture-specific format to its double-precision floating-point number
	 * equivalent.
	 * 
	 * @param s
	 *            A string containing a number to convert.
	 * @param style
	 *            style
	 * @param provider
	 *            provider
	 * 
	 * @return A double-precision floating-point number equivalent to the
	 *         numeric value or symbol specified in s.
	 */
	public static double parse(String s, int style, FormatProvider provider) {
		return Segment.parse(s, style, provider);
	}

	// ToString

	/**
	 * Converts the value of this instance to its equivalent string
	 * representation.
	 * 
	 * @param value
	 *            value
	 * 
	 * @return The string representation of the current Double object.
	 */
	public static String format(double value) {
		// Uses the general "G" format, whereas the provider overload passes null.
		return NumberFormatter.formatDouble("G", value, CultureProvider.getCurrentCulture());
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
	 * @return The string representation of the value of this instance as
	 *         specified by provider.
	 */
	public static String format(double value, FormatProvider provider) {
		return NumberFormatter.formatDouble(null, value, CultureProvider.fromProvider(provider));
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
	 * @return The string representation of the current Double object.
	 */
	public static String format(double value, String format) {
		return NumberFormatter.formatDouble(format, value, CultureProvider.getCurrentCulture());
	}

	/**
	 * Converts the value of this instance to its equivalent string
	 * representation using the specified culture-specific format information.
	 * 
	 * @param value
	 *            value
	 * @param format
	 *            The numeric format string.
	 * @param provider
	 *            An object that supplies culture-specific formatting
	 *            information.
	 * 
	 * @return The string representation of the value of the instance as
	 *         specified by format and provider.
	 */
	public static String format(double value, String format, FormatProvider provider) {
		return NumberFormatter.formatDouble(format, value, CultureProvider.fromProvider(provider));
	}

	public static boolean tryParse(String s, int style, FormatProvider provider, double[] result) {
		try {
			result[0] = parse(s, style, provider);
			return true;
		} catch (Exception e) {
			// Unlike LongHelper, a failure resets result to 0.0, and any exception is treated as a
			// failure.
			result[0] = 0.0;
			return false;
		}
	}

	public static boolean tryParse(String input, double[] result) {
		// 231 is the default floating-point style for this overload, and parsing uses the current
		// culture.
		return tryParse(input, 231, CultureProvider.getCurrentCulture(), result);
	}
}
