package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.api.barcode.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.common.api.barcode.internal.numbers.UnsignedByteParser;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * The UnsignedByteUtil class provides operations on 8-bit unsigned integers.
 *
 */
@RuntimeTypeMarker
public final class UnsignedByteUtil {

    //
    // Fields
    //
    
    /**
     * A constant holding the smallest possible value of a 8-bit unsigned byte type.
     * Equals to 0.
     */
    public static final int MIN_VALUE = 0;

    /**
     * A constant holding the largest possible value of a 8-bit unsigned byte type.
     * Equals to 255.
     */
    public static final int MAX_VALUE = 255;
    
    //
    // Methods
    //

    /**
     * Compares two specified unsigned byte values.
     * 
     * @param x1 The first unsigned byte to compare.
     * @param x2 The second unsigned byte to compare.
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
		// Masking with 0xff reads each byte as 0..255. Without the mask, (byte) 200, which is -56
		// signed, would sort below (byte) 100. With it, 200 > 100.
		if ((x1 & 0xff) < (x2 & 0xff)) {
			return -1;
		} else if ((x1 & 0xff) > (x2 & 0xff)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
     * Compares this instance to a specified object that contains
     * a specified Byte value.
     * 
     * @param x The first unsigned byte value to compare by operator.
     * @param obj An object to compare, or null.
     * @return The relationship of the two values.
     *         
     *         Less than zero - This instance is less than value.
     *         
     *         Zero - This instance is equal to value.
     *         
     *         Greater than zero - This instance is greater than value or value is null.
     *         
     * @throws ArgumentException Object must be of type Byte.
     */
	public static int compareTo(byte x, Object obj) {
        // Null counts as smaller than any value, so the result is 1.
        if (obj == null) {
            return 1;
        }
        // Java has a single Byte class, so the same boxed value is accepted here and by
        // SignedByteUtil.compareTo, which reads it as signed.
        if (obj.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }
        // The Byte is read back as a raw byte and masked below, so (byte) -1 compares as 255.
        final byte v = DecimalConverter.toSByte(obj);
        if ((x &0xff) < (v &0xff)) {
            return -1;
        } else if ((x &0xff) > (v &0xff)) {
            return 1;
        } else {
            return 0;
        }
    }

	/**
     * Returns a value indicating whether two unsigned byte values
     * are equal.
     * 
     * @param x1 The first unsigned byte to compare.
     * @param x2 The second unsigned byte to compare.
     * @return True if x1 equals to x2; otherwise, false.
     */
	public static boolean areEqual(byte x1, byte x2) {
		// Equal bit patterns give equal masked values, so this matches plain byte equality.
		return (x1 & 0xff) == (x2 & 0xff);
	}

	/**
	 * Returns a value indicating whether this instance is equal to a
     * specified object.
	 * 
	 * @param x8 The first unsigned byte to compare.
	 * @param that The object to compare with this instance.
	 * @return True if obj is equal to this instance; otherwise, false.
	 */
    public static boolean isEqualTo(byte x8, Object that) {
        // Unlike compareTo, a null or a value of the wrong type gives false here rather than
        // throwing.
        if (that == null) {
            return false;
        }
        if (that.getClass() != Byte.class) {
            return false;
        }
        // Both sides are masked, so the unsigned reading is used on both.
        return (DecimalConverter.toSByte(that) & 0xff) == (x8 & 0xff);
    }
    
    /**
     * Returns the hash code for this instance.
     * 
     * @param x8 The unsigned byte value.
     * @return Hash code for the this instance.
     */
    public static int hashOf(byte x8) {
		// The hash is the unsigned value itself, always in 0..255. For example, (byte) -1 hashes
		// to 255.
		return x8 & 0xff;
	}
    
    /**
     * Returns the TypeCode flag for this instance.
     * 
     * @return The enumerated constant Byte.
     */
	public static int getTypeCode() {
		return 6;
	}
    
    // Parse methods

	/**
	 * Converts the specified string representation of a number to its
     * unsigned byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @return An unsigned byte value that is equivalent to the number in s.
	 */
    public static byte parse(String s) {
		return UnsignedByteParser.parse(s);
	}
    
	/**
	 * Converts the specified string representation of a number to its
     * unsigned byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @return An unsigned byte value that is equivalent to the number in s.
	 */
    public static byte parseStyle(String s, int style) {
		return UnsignedByteParser.parse(s, style);
	}
    
    /**
	 * Converts the specified string representation of a number to its
     * unsigned byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param provider An object that supplies culture-specific format information about s.
     * @return An unsigned byte value that is equivalent to the number in s.
	 */
    public static byte parseProvider(String s, FormatProvider provider) {
		return UnsignedByteParser.parse(s, provider);
	}
    
    /**
	 * Converts the specified string representation of a number to its
     * unsigned byte equivalent.
     * 
     * @param s A string that contains a number to convert.
     * @param style A bitwise combination of enumeration values that indicates the style
     *              elements that can be present in s.
     * @param provider An object that supplies culture-specific format information about s.
     * @return An unsigned byte value that is equivalent to the number in s.
	 */
    public static byte parseFull(String s, int style, FormatProvider provider) {
		return UnsignedByteParser.parse(s, style, provider);
	}
    
    // ToString methods
    
    /**
     * Converts the numeric value of this instance to its equivalent string
     * representation.
     * 
     * @param x The unsigned byte value to convert.
     * @return The string representation of the value of this instance.
     */
    public static String toText(byte x) {
    	// Uses formatUnsigned, where SignedByteUtil uses format, so the byte is formatted through
    	// the unsigned call.
    	return NumberFormatter.formatUnsigned(null, x, CultureProvider.getCurrent());
    }
    
    /**
     * Converts the numeric value of this instance to its equivalent string
     * representation using the specified culture-specific format information.
     * 
     * @param x The unsigned byte value to convert.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance as specified by provider.
     */
    public static String toTextProvider(byte x, FormatProvider provider) {
    	// Same unsigned formatting as toText, with the caller's provider instead of the current
    	// culture.
    	return NumberFormatter.formatUnsigned(null, x, provider);
    }
    
    /**
     * Converts the numeric value of this instance to its equivalent string
     * representation, using the specified format.
     * 
     * @param x The unsigned byte value to convert.
     * @param format A numeric format string.
     * @return The string representation of the value of this instance, as specified by format.
     */
    public static String toTextFormat(byte x, String format) {
    	return NumberFormatter.formatUnsigned(format, x, CultureProvider.getCurrent());
    }
    
    /**
     * Converts the numeric value of this instance to its equivalent string
     * representation using the specified format and culture-specific format
     * information.
     * 
     * @param x The unsigned byte value to convert.
     * @param format A numeric format string.
     * @param provider An object that supplies culture-specific formatting information.
     * @return The string representation of the value of this instance as specified by format and provider.
     */
    public static String toTextFormatProvider(byte x, String format, FormatProvider provider) {
    	return NumberFormatter.formatUnsigned(format, x, provider);
    }
    
    /**
     * Converts the string representation of a number in a specified style and
     * culture-specific format to its unsigned byte equivalent. A return value
     * indicates whether the operation succeeded.
     * 
     * @param s A string representing a number to convert.
     * @param number An unsigned byte value that is equivalent to the numeric value or symbol specified in s.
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
     * Converts the string representation of a number to its unsigned byte
     * equivalent. A return value indicates whether the operation succeeded.
     * 
     * @param s A string representing a number to convert.
     * @param number An unsigned byte value that is equivalent to the numeric value or symbol specified in s.
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, byte number[]) {
        // Uses the fixed style value 7 and the current culture, the same pair used by
        // ShortUtil.tryParse.
        return tryParseFull(s, 7, CultureProvider.getCurrent(), number);
    }

}
