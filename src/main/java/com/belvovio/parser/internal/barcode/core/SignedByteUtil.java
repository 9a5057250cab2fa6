package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.api.barcode.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.SignedByteParser;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * The SignedByteUtil class provides operations on 8 bit signed integers.
 *
 */
@RuntimeTypeMarker
public final class SignedByteUtil {
    
    //
    // Fields
    //
	
	/**
	 * Represents the smallest possible value of a 8 bit signed integer.
	 */
	public static final byte MIN_VALUE = (byte) -128;

    /**
	 * Represents the largest possible value of a 8 bit signed integer.
	 */
	public static final byte MAX_VALUE = (byte) 127;
	
	//
	// Methods
	//
	
	/**
	 * Compares two specified signed byte values.
	 * 
	 * @param x1 The first signed byte to compare.
	 * @param x2 The second signed byte to compare.
	 * @return A signed number indicating the relative values of
     *         x1 and x2: 
     *         
     *         Less zero - x1 less than x2.
     *         
     *         Zero - x1 equals x2.
     *         
     *         Greater zero - x1 greater than x2.
	 */
	public static int compare(byte x1, byte x2) {
		// Both bytes are widened to int before subtracting, so the result stays within -255..255
		// and cannot overflow. For example, -128 - 127 = -255. Callers get the difference, not
		// just -1, 0 or 1.
		return x1 - x2;
	}
	
	/**
     * Compares this instance to a specified object that contains
     * a specified Byte value.
     * 
     * @param x A signed byte value to compare by operator.
     * @param obj An object to compare, or null.
     * @return The relationship of the two values.
     *         
     *         Less than zero - This instance is less than value.
     *         
     *         Zero - This instance is equal to value.
     *         
     *         Greater than zero - This instance is greater than value or value is null.
     * @throws ArgumentException Object must be of type System.SByte.
     */
	public static int compareTo(byte x, Object obj) {
        // Null counts as smaller than any value, so the result is 1.
        if (obj == null) {
            return 1;
        }
        // Only a boxed Byte is accepted. It is the same class UnsignedByteUtil accepts, but here
        // it is read as signed.
        if (obj.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type System.SByte");
        }
        // Same widened subtraction as compare, so the result can be any value in -255..255.
        return x - DecimalConverter.toByte(obj);
    }
	
	/**
     * Returns a value indicating whether two signed byte values
     * are equal.
     * 
     * @param x1 The first signed byte to compare.
     * @param x2 The second signed byte to compare.
     * @return True if x1 equals to x2; otherwise, false.
     */
	public static boolean areEqual(byte x1, byte x2) {
		return x1 == x2;
	}

    /**
     * Returns a value indicating whether this instance is equal to a
     * specified object.
     * 
     * @param x The first signed byte to compare.
     * @param that The object to compare with this instance.
     * @return True if obj is equal to this instance; otherwise, false.
     */
    public static boolean isEqualTo(byte x, Object that) {
        // Unlike compareTo, a null or a value of the wrong type gives false here rather than
        // throwing.
        if (that == null) {
            return false;
        }
        if (that.getClass() != Byte.class) {
            return false;
        }
        return DecimalConverter.toByte(that) == x;
    }
    
    /**
     * Returns the hash code for this instance.
     * 
     * @param x The signed byte value.
     * @return Hash code for the this instance.
     */
    public static int hashOf(byte x) {
    	// The byte is sign-extended before the shift and the XOR. For example, 1 gives 1 ^ 256 =
    	// 257, and -1 gives 0xFFFFFFFF ^ 0xFFFFFF00 = 255.
    	return x ^ (x << 8);
    }
    
    /**
     * Returns the TypeCode flag for this instance.
     * 
     * @return The enumerated constant SByte.
     */
	public static int getTypeCode() {
		return 5;
	}
	
	// Parse methods
	
    /**
	 * Converts the specified string representation of a number to its
     * signed byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @return An signed byte value that is equivalent to the number in s.
	 */
	public static byte parse(String s) {
		return SignedByteParser.parse(s);
	}
    
    /**
	 * Converts the specified string representation of a number to its
     * signed byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @return An signed byte value that is equivalent to the number in s.
	 */
	public static byte parseStyle(String s, int style) {
		return SignedByteParser.parse(s, style);
	}
	
	/**
	 * Converts the specified string representation of a number to its
     * signed byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param provider An object that supplies culture-specific format information about s.
     * @return An signed byte value that is equivalent to the number in s.
	 */
	public static byte parseProvider(String s, FormatProvider provider) {
		return SignedByteParser.parse(s, provider);
	}
	
	/**
	 * Converts the specified string representation of a number to its
     * signed byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @param provider An object that supplies culture-specific format information about s.
     * @return An signed byte value that is equivalent to the number in s.
	 */
	public static byte parseFull(String s, int style, FormatProvider provider) {
		return SignedByteParser.parse(s, style, provider);
	}
	
	// ToString methods
	
	/**
     * Converts the numeric value of this instance to its equivalent string
     * representation.
     * 
     * @param x The signed byte value to convert.
     * @return The string representation of the value of this instance.
     */
	public static String toText(byte x) {
		// Uses the signed format call, so (byte) 0xFF is formatted as the value -1.
		return NumberFormatter.format(null, x, CultureProvider.getCurrent());
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent string
     * representation using the specified culture-specific format information.
     * 
     * @param x The signed byte value to convert.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance as specified by provider.
     */
	public static String toTextProvider(byte x, FormatProvider provider) {
		return NumberFormatter.format(null, x, provider);
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent string
     * representation, using the specified format.
     * 
     * @param x The signed byte value to convert.
     * @param format A numeric format string.
     * @return The string representation of the value of this instance, as specified by format.
     */
	public static String toTextFormat(byte x, String format) {
		return NumberFormatter.format(format, x, CultureProvider.getCurrent());
	}
	
	/**
     * Converts the numeric value of this instance to its equivalent string
     * representation using the specified format and culture-specific format
     * information.
     * 
     * @param x The signed byte value to convert.
     * @param format A numeric format string.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance as specified by format and provider.
     */
	public static String toTextFormatProvider(byte x, String format, FormatProvider provider) {
		return NumberFormatter.format(format, x, provider);
	}
	
	/**
     * Converts the string representation of a number in a specified style and
     * culture-specific format to its 8-bit signed integer equivalent. A return value
     * indicates whether the operation succeeded.
     * 
     * @param s A string representing a number to convert.
     * @param number An signed byte value that is equivalent to the numeric value or symbol specified in s.
     * @return true if s was converted successfully; otherwise, false.
     */
	public static boolean tryParseFull(String s, int style, FormatProvider provider, byte[] number)  {
        // Any exception from parsing is caught and turned into false, with number[0] set to 0. A
        // null or empty array makes the store in the catch block throw, and that exception
        // escapes.
        try {
            number[0] = parseFull(s, style, provider);
            return true;
        } catch (Exception e) {
            number[0] = 0;
            return false;
        }
    }
	
	/**
     * Converts the string representation of a number to its signed byte
     * equivalent. A return value indicates whether the operation succeeded.
     * 
     * @param s A string representing a number to convert.
     * @param number An signed byte value that is equivalent to the numeric value or symbol specified in s.
     * @return true if s was converted successfully; otherwise, false.
     */
	public static boolean tryParse(String s, byte number[]) {
        // Uses the fixed style value 7 and the current culture, as ShortUtil.tryParse does.
        return tryParseFull(s, 7, CultureProvider.getCurrent(), number);
    }
}
