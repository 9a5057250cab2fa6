package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.api.barcode.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.ShortParser;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * The ShortUtil class provides operations on 16-bit signed integers.
 *
 */
@RuntimeTypeMarker
public final class ShortUtil {
	
	//
	// Fields
	//
	
	/**
	 * A constant holding the smallest possible value of a 16-bit short type.
	 * Equals to -32768.
	 */
	public static final short MIN_VALUE = (short) -32768;
	
	/**
	 * A constant holding the largest possible value of a 16-bit short type.
	 * Equals to 32767.
	 */
	public static final short MAX_VALUE = (short) 32767;
	
	//
	// Methods
	//
	
    /**
     * Compares two specified short values.
     * 
     * @param x1 The first integer to compare.
     * @param x2 The second integer to compare.
     * @return A signed number indicating the relative values of
     *         x1 and x2: 
     *         
     *         Less zero - x1 less than x2.
     *         
     *         Zero - x1 equals x2.
     *         
     *         Greater zero - x1 greater than x2.
     */
	public static int compare(short x1, short x2) {
		// Returns exactly -1, 0 or 1, not the difference of the two values.
		if (x1 < x2) {
			return -1;
		} else if (x1 > x2) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Compares this instance to a specified object that contains
     * a specified Int16 value.
     * 
     * @param x The first short value to compare by operator.
     * @param obj An object to compare, or null.
     * @return The relationship of the two values.
     *         
     *         Less than zero - This instance is less than value.
     *         
     *         Zero - This instance is equal to value.
     *         
     *         Greater than zero - This instance is greater than value or value is null.
     *         
     * @throws ArgumentException Object must be of type Int16.
	 */
	public static int compareTo(short x, Object obj) {
		// Null counts as smaller than any value, so a non-null short always compares greater than
		// it.
		if (obj == null) {
			return 1;
		}
		// This is an exact class check, so only a boxed Short is accepted. For example, an Integer
		// holding 5 throws here even though its value fits in a short.
		if (obj.getClass() != Short.class) {
			throw new ArgumentException("Object must be of type Int16");
		}
		// The object is known to be a Short at this point, so the conversion cannot lose range.
		final short value = DecimalConverter.toInt16(obj);
		if (x < value) {
			return -1;
		} else if (x > value) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
     * Returns a value indicating whether two short values are equal.
     * 
     * @param x1 16-bit signed integer.
     * @param x2 16-bit signed integer to compare.
     * @return True if x1 is equal to x2; otherwise, false.
     */
	public static boolean areEqual(short x1, short x2) {
		return x1 == x2;
	}

	/**
     * Returns a value indicating whether this instance is equal to a
     * specified object.
     * 
     * @param x 16-bit signed integer.
     * @param that The object to compare with this instance.
     * @return True if obj is equal to this instance; otherwise, false.
     */
    public static boolean isEqualTo(short x, Object that) {
        // Unlike compareTo, a null or a value of the wrong type gives false here rather than
        // throwing.
        if (that == null) {
            return false;
        }
        if (that.getClass() != Short.class) {
            return false;
        }
        return DecimalConverter.toInt16(that) == x;
    }
    
    /**
     * Returns the hash code for this instance.
     * 
     * @param x 16-bit signed integer.
     * @return Hash code for the this instance.
     */
    public static int hashOf(short x) {
    	// The low 16 bits hold the value's bit pattern and the high 16 bits hold the value shifted
    	// up. For example, 1 gives 0x00010001 (65537) and -1 gives 0xFFFFFFFF (-1).
    	return ((int) x & 0xffff) | ((int) x << 16);
    }
    
    /**
     * Returns the TypeCode flag for this instance.
     * 
     * @return The enumerated constant Int16.
     */
	public static int getTypeCode() {
		return 7;
	}
	
	// Parse methods
	
	/**
	 * Converts the specified string representation of a number to its
     * 16-bit signed integer equivalent.
     * 
     * @param s A string representation of a number.
     * @return A 16-bit signed integer that is equivalent to the number in s.
	 */
	public static short parse(String s) {
		return ShortParser.parse(s);
	}
	
	/**
	 * Converts the specified string representation of a number to its
     * 16-bit signed integer equivalent.
     * 
     * @param s A string representation of a number.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @return A 16-bit signed integer that is equivalent to the number in s.
	 */
	public static short parseStyle(String s, int style) {
		return ShortParser.parse(s, style);
	}
	
	/**
	 * Converts the specified string representation of a number to its
     * 16-bit signed integer equivalent.
     * 
     * @param s A string representation of a number.
     * @param provider An object that supplies culture-specific format information about s.
     * @return A 16-bit signed integer that is equivalent to the number in s.
	 */
	public static short parseProvider(String s, FormatProvider provider) {
		return ShortParser.parse(s, provider);
	}
	
	/**
	 * Converts the specified string representation of a number to its
     * 16-bit signed integer equivalent.
     * 
     * @param s A string representation of a number.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @param provider An object that supplies culture-specific format information about s.
     * @return A 16-bit signed integer that is equivalent to the number in s.
	 */
	public static short parseFull(String s, int style, FormatProvider provider) {
		return ShortParser.parse(s, style, provider);
	}
	
	// ToString methods
	
	/**
     * Converts the numeric value of this instance to its equivalent
     * string representation.
     * 
     * @param x 16-bit signed integer.
     * @return The string representation of the value of this instance.
     */
	public static String toText(short x) {
		// A null format string is passed, the same call toTextFormat makes when given a format.
		// The culture is read at each call, so the output follows the current culture at that
		// moment.
		return NumberFormatter.format(null, x, CultureProvider.getCurrent());
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent
     * string representation using the specified culture-specific format
     * information.
     * 
     * @param x 16-bit signed integer.
     * @param provider An object that supplies culture-specific format information.
     * @return The string representation of the value of this instance as specified by provider.
     */
	public static String toTextProvider(short x, FormatProvider provider) {
		// A null format string is passed, as in toText, but with the caller's provider instead of
		// the current culture.
		return NumberFormatter.format(null, x, provider);
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent
     * string representation using the specified format.
     * 
     * @param x 16-bit signed integer.
     * @param format A numeric format string.
     * @return The string representation of the value of this instance as specified by format.
     */
	public static String toTextFormat(short x, String format) {
		return NumberFormatter.format(format, x, CultureProvider.getCurrent());
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent
     * string representation using the specified format and culture-specific
     * format information.
     * 
     * @param x 16-bit signed integer.
     * @param format A numeric format string.
     * @param provider An object that supplies culture-specific format information.
     * @return The string representation of the value of this instance as specified by format
     *         and provider.
     */
	public static String toTextFormatProvider(short x, String format, FormatProvider provider) {
		return NumberFormatter.format(format, x, provider);
	}
	
	
	/**
	 * Converts the string representation of a number in a specified style
     * and culture-specific format to its 16-bit signed integer equivalent.
     * A return value indicates whether the operation succeeded. 
     * 
     * @param s A string representing a number to convert.
     * @param number A 16-bit signed integer number value that is equivalent to the numeric value or
     *               symbol specified in s.
     * @return true if s was converted successfully; otherwise, false.
	 */
	public static boolean tryParseFull(String s, int style, FormatProvider provider, short[] number) {
		// Any exception from parsing is caught and turned into false, with number[0] set to 0.
		// number must have at least one element. With a null or empty array, the store in the
		// catch block throws itself and the exception escapes.
		try {
			number[0] = parseFull(s, style, provider);
			return true;
		} catch (Exception e) {
			number[0] = 0;
			return false;
		}
	}
	
	/**
     * Converts the string representation of a number to its 16-bit signed
     * integer equivalent. A return value indicates whether the conversion succeeded.
     * 
     * @param s A string containing a number to convert.
     * @param number A 16-bit signed integer number value equivalent to the numeric value or symbol 
     *               specified in s.
     * @return true if s was converted successfully; otherwise, false.
     */
	public static boolean tryParse(String s, short number[]) {
		// Uses the fixed style value 7 and the current culture, the same pair passed by the
		// tryParse methods of UnsignedByteUtil and SignedByteUtil.
		return tryParseFull(s, 7, CultureProvider.getCurrent(), number);
	}
	
}
