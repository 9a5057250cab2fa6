/*
 * Converts values between booleans, chars, signed and unsigned integers of each width, float,
 * double, Decimal, DateTime2 and String, and encodes byte arrays as Base64 text. Each target type
 * has an Object entry point that classifies the runtime class through getTypeKind and the TypeKind
 * enum, then switches to a typed overload; classes outside that table are cast to Convertible and
 * convert themselves. Most Byte overloads read the byte as unsigned, the FromSByte and FromUInt64
 * variants give the other readings, and unsigned 16-, 32- and 64-bit results are carried in int or
 * long. Text goes to per-type converter classes with a culture or provider, and base-n parsing
 * shares validateBase. changeType picks a conversion from a type or a numeric type code, and the
 * only shared state is the static base64Alphabet table read by the encoders.
 */
package com.belvovio.parser.internal.c.a.p.internal.ms.System;

import com.belvovio.parser.internal.c.a.p.internal.codec.Base64Decoder;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;

public class Dispatcher {

	private static final int BYTES_PER_GROUP = 3;
	private static final int CHARS_PER_GROUP = 4;
	/**
	 * Lookup table indexed by a six-bit value from 0 to 63 in encodeGroup and encodeBase64, so it
	 * must keep exactly 64 entries, each of which becomes one output character. It is public and
	 * static, so any change to it alters every later encoding.
	 */
	public static byte[] base64Alphabet = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83,
			84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
			113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
	private static final int BYTES_PER_LINE = 57;
	
	// Types without a dedicated conversion fall back to ObjectClass.
	private static TypeKind getTypeKind(Object o) {
		// Matches the exact runtime class with equals, so a subclass of a listed class is not
		// recognised here. The argument must not be null, because getClass would throw; every
		// caller shown checks for null before calling.
		for( TypeKind kind : TypeKind.getAll()) {
			if( kind.clrType.equals(o.getClass()))
				return kind;
		}
				
		return TypeKind.ObjectClass;
	}
	
	private static void throwNotSupported() {
		throw new NotSupportedException2();
	}
	
	/**
	 * A null gives false. Each recognised class goes to its typed overload, and any other class is
	 * cast to Convertible, which throws ClassCastException if the value does not implement it.
	 * Character and DateTime2 values always end in InvalidCastException2.
	 */
	public static boolean toBoolean(Object o, FormatProvider provider) {		
		if (o == null)
			return false;
		
		switch (getTypeKind(o)) {
		case BooleanClass:
			return Dispatcher.toBoolean((Boolean)o);
		case CharClass:
			return Dispatcher.toBoolean((Character)o);
		case ByteClass:
			return Dispatcher.toBoolean((Byte)o);
		case ShortClass:
			return Dispatcher.toBoolean((Short)o);
		case IntClass:
			return Dispatcher.toBoolean((Integer)o);
		case LongClass:
			return Dispatcher.toBoolean((Long)o);
		case FloatClass:
			return Dispatcher.toBoolean((Float)o);
		case DoubleClass:
			return Dispatcher.toBoolean((Double)o);
		case DecimalClass:
			return Dispatcher.toBoolean((Decimal)o);
		case DateTimeClass:
			return Dispatcher.toBoolean((DateTime2)o);
		case StringClass:
			return Dispatcher.toBoolean((String)o, provider);
		default:
			return ((Convertible)o).toBoolean(provider);
		}
	}
	
	public static boolean toBoolean(Boolean value) {
		return value;
	}
	
	public static boolean toBoolean(Byte value) {
		// Any nonzero byte, including negative bit patterns such as -1, gives true.
		return value != 0;
	}
	
	public static boolean toBoolean(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Boolean'.");
	}
	
	public static boolean toBoolean(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Boolean'.");
	}
	
	public static boolean toBoolean(Short value) {
		return value != 0;
	}
	
	public static boolean toBoolean(Integer value) {
		return value != 0;
	}
	
	public static boolean toBoolean(Long value) {
		return value != 0L;
	}
	
	public static boolean toBoolean(String value) {		
		if (value == null)
			return false;
		
		return BooleanConverter.parse(value);
	}
	
	public static boolean toBoolean(Float value) {
		// The comparison is made after unboxing, so NaN counts as true and -0.0f counts as false;
		// the same holds for the Double overload below.
		return value != 0.0f;
	}
	
	public static boolean toBoolean(Double value) {
		return value != 0.0d;
	}
	
	public static boolean toBoolean(Decimal value) {
		return !value.equalsValue(Decimal.ZERO); 
	}
	
	/**
	 * Uses the current culture; a null value reaches the two-argument form and gives false.
	 */
	public static boolean toBoolean(Object value) {
		return toBoolean(value, Culture.getCurrent());
	}

	/**
	 * The provider is not used: parsing goes straight to BooleanConverter.parse, exactly as in
	 * toBoolean(String).
	 */
	public static boolean toBoolean(String value, FormatProvider provider) {
		if (value == null)
			return false;
		return BooleanConverter.parse(value);
	}
	
	/**
	 * A null gives '\0'. Byte values go to toChar2, which reads the byte as unsigned, so (byte)-1
	 * becomes char code 255 rather than raising the overflow that toChar(Byte) would; Boolean,
	 * floating, Decimal and DateTime2 values throw InvalidCastException2.
	 */
	public static char toChar(Object o, FormatProvider provider) {
		if(o == null)
			return '\0';
		
		switch(getTypeKind(o)) {
		case BooleanClass:
			return Dispatcher.toChar((Boolean)o);
		case CharClass:
			return Dispatcher.toChar((Character)o);
		case ByteClass:
			return Dispatcher.toChar2((Byte)o);
		case ShortClass:
			return Dispatcher.toChar((Short)o);
		case IntClass:
			return Dispatcher.toChar((Integer)o);
		case LongClass:
			return Dispatcher.toChar((Long)o);
		case FloatClass:
			return Dispatcher.toChar((Float)o);
		case DoubleClass:
			return Dispatcher.toChar((Double)o);
		case DecimalClass:
			return Dispatcher.toChar((Decimal)o);
		case DateTimeClass:
			return Dispatcher.toChar((DateTime2)o);
		case StringClass:
			return Dispatcher.toChar((String)o, provider);
		default:
			return ((Convertible)o).toChar(provider);
		}
	}
	
	public static char toChar(Boolean value) {
		throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
	}
	
	public static char toChar(Character value) {
		return value;
	}
	
	public static char toChar(Byte value) {
		// Negative bytes are rejected; 0 to 127 keep the same char code.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a character."); 
		
		return (char) value.byteValue();
	}

	public static char toChar2(Byte value)
	{
		// Masks to the low eight bits so the byte is read as unsigned: -1 becomes 255 and 127
		// stays 127.
		return (char)( ((int)value) & 0xff);
	}
	
	public static char toChar(Short value) {
		// Only negatives need a check, since a short's largest value 32767 fits in a char.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a character."); 
		return (char) value.shortValue();
	}
	
	public static char toChar(Integer value) {
		// A char holds 0 to 0xffff (65535), so 65536 or -1 throws; the Long overload below uses
		// the same limits.
		if (value < 0 || value > 0xffff)
			throw new OverflowException2("Value was either too large or too small for a character."); 
		return (char) value.intValue();
	}
	
	public static char toChar(Long value) {
		if (value < 0 || value > 0xffff)
			throw new OverflowException2("Value was either too large or too small for a character.");
		return (char) value.longValue();
	}
	
	public static char toChar(String value) {
		// Requires exactly one character: an empty string or "ab" throws FormatException2, and
		// null throws ArgumentNullException2 rather than returning '\0'.
		if (value == null)
			throw new ArgumentNullException2("value");
		if (value.length() != 1)
			throw new FormatException2();
		return value.charAt(0);
	}
	
	public static char toChar(Float value) {
		throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
	}
	
	public static char toChar(Double value) {
		throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
	}
	
	public static char toChar(Decimal value) {
		throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
	}
	
	public static char toChar(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
	}
	
	public static char toChar(Object value) {
	    // Unlike toChar(String), a null here returns '\0', because the check comes before any
	    // dispatch.
	    if (value == null)
	        return '\0';
	    return toChar(value, Culture.getCurrent());
	}

	/**
	 * Same rule as toChar(String), with an explanatory message; the provider is not consulted.
	 */
	public static char toChar(String value, FormatProvider provider) {
		if (value == null)
			throw new ArgumentNullException2("value");
		if (value.length() != 1)
			throw new  FormatException2("String must be exactly one character long.");
		return value.charAt(0);
	}
	
	public static byte toSByte(Object value) {
		return toSByte(value, Culture.getCurrent());
	}
	
	public static byte toByte(Object value) {
	    return toByte(value, Culture.getCurrent());	    
	}
	
	/**
	 * A null gives 0. Byte values pass through unchanged in their signed reading, other numeric
	 * types are range-checked to -128..127 by their overloads, and strings are parsed with the
	 * given provider.
	 */
	public static byte toSByte(Object value, FormatProvider provider) {
		if (value == null)
			return 0;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toSByte((Boolean)value);
		case CharClass:
			return toSByte((Character)value);
		case ByteClass:
			return toSByte((Byte)value);
		case ShortClass:
			return toSByte((Short)value);
		case IntClass:
			return toSByte((Integer)value);
		case LongClass:
			return toSByte((Long)value);
		case FloatClass:
			return toSByte((Float)value);
		case DoubleClass:
			return toSByte((Double)value);
		case DecimalClass:
			return toSByte((Decimal)value);
		case DateTimeClass:
			return toSByte((DateTime2)value);
		case StringClass:
			return toSByte((String)value, provider);
		default:			
			return ((Convertible)value).toSByte(provider);
		}
	}
	
	public static byte toSByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}	
	
	public static byte toByte(Byte value) {
		if ((value.byteValue() & 0xff) > 127)
			throw new OverflowException2("Value was either too large or too small for a signed byte."); 
		
		return value; 
	}
	
	public static byte toSByte(Byte value) {
		return value;
	}
	
	public static byte toSByte(Character value) {
		// char is unsigned, so only the upper bound 127 needs checking.
		if (value > 127)
			throw new OverflowException2("Value was either too large or too small for a signed byte.");
		return (byte) value.charValue();
	}
	
	public static byte toSByte(Short value) {
		// Narrows only when the value lies in -128..127, so byteValue keeps the same number; the
		// Integer and Long overloads follow the same rule.
		if (value < -128 || value > 127)
			throw new OverflowException2("Value was either too large or too small for a signed byte."); 
		return value.byteValue();
	}
	
	public static byte toSByte(Integer value) {
		if (value < -128 || value > 127)
			throw new OverflowException2("Value was either too large or too small for a signed byte.");

		return value.byteValue();
	}
	
	public static byte toSByte(Long value) {
		if (value < -128 || value > 127)
			throw new OverflowException2("Value was either too large or too small for a signed byte."); 
		return value.byteValue();
	}

	public static byte toByte2(Long value)
	{
		// UInt64Helper.compareUnsigned reads the value as unsigned, so every negative long
		// compares above 127 and throws; only 0..127 pass.
		if (UInt64Helper.compareUnsigned(value, 127L) > 0)
			throw new OverflowException2(
				"Value was either too large or too small for a signed byte.");
		return value.byteValue();
	}
	
	public static byte toSByte(Float value) {
		// Widens to double and reuses the double path, so the rounding matches toSByte(Double).
		return toSByte(Double.valueOf(value));
	}
	
	public static byte toSByte(Double value) {
		// Rounds through toInt32(Double), with halves going to even, before the range check: 126.5
		// becomes 126, while 127.5 becomes 128 and throws.
		return toSByte(toInt32(value));
	}
	
	public static byte toSByte(Decimal value) {
		// The decimal goes through toInt32(Decimal), which converts via double and rounds the same
		// way.
		return toSByte(toInt32(value));
	}
	
	public static byte toSByte(String value) {		
		// A null gives 0 here, whereas the provider overload throws for null.
		if (value == null)
			return 0;
		return toSByte(value, Culture.getCurrent());
	}
	
	public static byte toSByte(String value, FormatProvider provider) {
		// A null throws ArgumentNullException2 here instead of returning 0.
		if (value == null)
			throw new ArgumentNullException2("value");
		return SByteConverter.parse(value,7, provider); 
	}
			
	/**
	 * Parses in base 2, 8, 10 or 16. In base 10 the result must lie in -128..127; in other bases a
	 * value up to 0xff is kept as a bit pattern, so "ff" in base 16 gives 255 and returns
	 * (byte)-1, "80" returns -128, and "100" (256) throws.
	 */
	public static byte toSByte(String value, int fromBase) {
		if (value == null)
			return 0;
		
		// The one-element array lets validateBase hand back the text with a "+" or "0x" prefix
		// removed.
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		int r;		
		try {
			// A parse failure is rethrown as FormatException2 carrying the same message.
			r = Integer.parseInt(value, fromBase);
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
		if ((fromBase == 10 || r > 0xff) && (r < -128 || r > 127))
			throw new OverflowException2("Value was either too large or too small for a signed byte.");
		
		return (byte)r;
	}	
	
	public static byte toSByte(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'SByte'.");
	}
	
	/**
	 * A null gives 0. Byte values go to toByte3 and are returned unchanged; the other overloads
	 * check the range 0..255 before narrowing.
	 */
	public static byte toByte(Object value, FormatProvider provider) {
		if(value == null)
			return 0;
		
		switch(getTypeKind(value)) {
		case BooleanClass:
			return toByte((Boolean)value);
		case CharClass:
			return toByte((Character)value);
		case ByteClass:
			return toByte3((Byte)value);
		case ShortClass:
			return toByte((Short)value);
		case IntClass:
			return toByte((Integer)value);
		case LongClass:
			return toByte((Long)value);
		case FloatClass:
			return toByte((Float)value);
		case DoubleClass:
			return toByte((Double)value);
		case DecimalClass:
			return toByte((Decimal)value);
		case DateTimeClass:
			return toByte((DateTime2)value);
		case StringClass:
			return toByte((String)value, provider);
		default:
			return ((Convertible)value).toByte(provider);
		}
	}
	
	public static byte toByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}
	
	public static byte toByte3(Byte value) {
		return value;
	}
	
	public static byte toByteFromSByte(Byte value) {
		// Treats the Byte as signed: negatives throw, while 0..127 pass unchanged.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		return value;
	}
	
	public static byte toByte(Character value) {
		// char has no negatives, so only values above 0xff (255) throw; the mask then keeps the
		// low eight bits, so 200 is returned as the bit pattern (byte)-56.
		if (value > 0xff)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		return (byte) (value.charValue() & 0xff);
	}
	
	public static byte toByte(Short value) {
		// Checked to 0..255 first, then the low eight bits are stored: 255 comes back as (byte)-1,
		// which is 255 when read as unsigned.
		if (value < 0 || value > 255)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		return (byte) (value.shortValue() & 0xff);
	}
	
	public static byte toByte(Integer value) {
		if (value < 0 || value > 255)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		return (byte) (value.intValue() & 0xff);
	}
	
	public static byte toByte(Long value) {
		if (value < 0L || value > 255L)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		return (byte) (value & 0xffL);
	}
	
	public static byte toByte(Float value) {
		// Float and double both round through toInt32, halves to even, before the 0..255 check:
		// 255.5 rounds to 256 and throws, while 254.5 rounds to 254.
		return toByte(Double.valueOf(value.floatValue()));
	}
	
	public static byte toByte(Double value) {
		return toByte(Integer.valueOf(toInt32(value)));
	}
	
	public static byte toByte(Decimal value) {
		return toByte(Integer.valueOf(toInt32(value)));
	}
	
	public static byte toByte(String value) {
		// A null is handled by the provider overload, which returns 0.
		return toByte(value, Culture.getCurrent());
	}
	
	public static byte toByte(String value, FormatProvider provider) {
		if (value == null)
			return 0;
		// Only the low eight bits of the parsed value are kept, so a parsed 255 is stored as
		// (byte)-1.
		return (byte) (ByteConverter.parse(value, provider) & 0xff);
	}
	
	public static byte toByte(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
	}
	
	/**
	 * Unlike toSByte(String, int), every base uses the same 0..255 check: "ff" in base 16 gives
	 * 255 and returns (byte)-1, while "100" in base 16 or "256" in base 10 throws.
	 */
	public static byte toByte(String value, int fromBase) {
		if (value == null)
			return 0;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		int r;
		try {
			// parseInt drops one leading "+" before Integer.parseInt reads the text.
			r = parseInt(value, fromBase);
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
		if (r < 0 || r > 255)
			throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
		
		return (byte) r;
	}
	
	public static short toInt16(Object value) {
		return toInt16(value, Culture.getCurrent());
	}
	
	/**
	 * A null gives 0. Byte values are read as unsigned, Character values above 0x7fff throw, and
	 * wider and floating values are checked against -32768..32767, the floating ones after
	 * rounding.
	 */
	public static short toInt16(Object value, FormatProvider provider) {
		if (value == null)
			return 0;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toInt16((Boolean)value);
		case CharClass:
			return toInt16((Character)value);
		case ByteClass:
			return toInt16((Byte)value);
		case ShortClass:
			return toInt16((Short)value);
		case IntClass:
			return toInt16((Integer)value);
		case LongClass:
			return toInt16((Long)value);
		case FloatClass:
			return toInt16((Float)value);
		case DoubleClass:
			return toInt16((Double)value);
		case DecimalClass:
			return toInt16((Decimal)value);
		case DateTimeClass:
			return toInt16((DateTime2)value);
		case StringClass:
			return toInt16((String)value, provider);
		default:
			return ((Convertible)value).toInt16(provider);
		}
	}
	
	public static short toInt16(Boolean value) {
		return (short)(value ? 1 : 0);
	}
	
	public static short toInt16(Character value) {
		// char codes 0x8000 and up do not fit a short and throw.
		if (value > 0x7fff)
			throw new OverflowException2("Value was either too large or too small for an Int16.");
		return (short) value.charValue();
	}
	
	public static short toInt16(Byte value) {
		// Unsigned reading: (byte)-1 becomes 255.
		return (short) (value.byteValue() & 0xff);
	}
	
	public static short toInt16FromSByte(Byte value) {
		// Signed reading: (byte)-1 stays -1.
		return (short) value.byteValue();
	}
	
	public static short toInt16(Integer value) {
		if (value < -32768 || value > 32767)
			throw new OverflowException2("Value was either too large or too small for an Int16.");
		return value.shortValue();
	}
	
	public static short toInt16(Short value) {
		return value;
	}
	
	public static short toInt16(Long value) {
		if (value < -32768L || value > 32767L)
			throw new OverflowException2("Value was either too large or too small for an Int16.");
		return value.shortValue();
	}
	
	public static short toInt16FromUInt64(Long value) {
		// Compares as unsigned, so a negative long counts as above 32767 and throws.
		if (UInt64Helper.compareUnsigned(value.longValue(), 32767L) > 0)
			throw new OverflowException2("Value was either too large or too small for an Int16.");
		return value.shortValue();
	}
	
	public static short toInt16(Float value) {
		return toInt16(Double.valueOf(value.floatValue()));
	}
	
	public static short toInt16(Double value) {
		// Rounds through toInt32 with halves to even and then range-checks: 32767.5 becomes 32768
		// and throws.
		return toInt16(Integer.valueOf(toInt32(value)));
	}
	
	public static short toInt16(Decimal value) {
		return toInt16(Integer.valueOf(toInt32(value)));
	}
	
	public static short toInt16(String value) {
		return toInt16(value, Culture.getCurrent());
	}
	
	public static short toInt16(String value, FormatProvider provider) {
		if (value == null)
			return 0;
		return Int16Converter.parse(value, 7, provider);
	}
	
	/**
	 * Base 10 requires -32768..32767. Other bases accept up to 65535 and then cast, so "ffff" in
	 * base 16 gives 65535 and returns (short)-1, while "10000" in base 16 (65536) throws.
	 * validateBase has already rejected negative text in every base but 10.
	 */
	public static short toInt16(String value, int fromBase) {
		if (value == null)
			return 0;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		int r;
		try {
			r = parseInt(value, fromBase);
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
		if (fromBase != 10 && r <= 65535 || r >= -32768 && r <= 32767)
			return (short) r;
		
		throw new OverflowException2("Value was either too large or too small for an Int16.");
	}
	
	public static short toInt16(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
	}
	
	public static int toUInt16(Object value) {
		return toUInt16(value, Culture.getCurrent());
	}
	
	/**
	 * Results are held in an int because 0..65535 does not fit a short. A null gives 0, Byte is
	 * read as unsigned, and a Character is returned as its code with no check.
	 */
	public static int toUInt16(Object value, FormatProvider provider) {
		if (value == null)
			return 0;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toUInt16((Boolean)value);
		case CharClass:
			return toUInt16((Character)value);
		case ByteClass:
			return toUInt16((Byte)value);
		case ShortClass:
			return toUInt16((Short)value);
		case IntClass:
			return toUInt16((Integer)value);
		case LongClass:
			return toUInt16((Long)value);
		case FloatClass:
			return toUInt16((Float)value);
		case DoubleClass:
			return toUInt16((Double)value);
		case DecimalClass:
			return toUInt16((Decimal)value);
		case DateTimeClass:
			return toUInt16((DateTime2)value);
		case StringClass:
			return toUInt16((String)value, provider);
		default:
			return ((Convertible)value).toUInt16(provider);
		}
	}
	
	public static int toUInt16(Boolean value) {
		return value ? 1 : 0;
	}
	
	public static int toUInt16(Character value) {
		return value.charValue();
	}
	
	public static int toUInt16(Byte value) {
		return value.byteValue() & 0xff;
	}
	
	public static int toUInt16FromSByte(Byte value) {
		// Signed reading of the byte: negatives throw.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a UInt16.");
		return value.byteValue();
	}
	
	public static int toUInt16(Short value) {
		// Only negatives need a check, since a short's maximum 32767 is below 65535.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a UInt16.");
		return value.shortValue();
	}
	
	public static int toUInt16(Integer value) {
		if (value < 0 || value > 65535)
			throw new OverflowException2("Value was either too large or too small for a UInt16.");
		return value;
	}
	
	public static int toUInt16(Long value) {
		if (value < 0L || value > 65535L)
			throw new OverflowException2("Value was either too large or too small for a UInt16.");
		return value.intValue();
	}
	
	public static int toUInt16(Float value) {
		return toUInt16(Double.valueOf(value.floatValue()));
	}
	
	public static int toUInt16(Double value) {
		// Rounds through toInt32 first, so -0.5 rounds to 0 and passes, while -0.6 rounds to -1
		// and throws.
		return toUInt16(Integer.valueOf(toInt32(value)));
	}
	
	public static int toUInt16(Decimal value) {
		return toUInt16(Integer.valueOf(toInt32(value)));
	}
	
	public static int toUInt16(String value) {
		return toUInt16(value, Culture.getCurrent());
	}
	
	public static int toUInt16(String value, FormatProvider provider) {
		if (value == null)
			return 0;
		return UInt16Converter.parse(value, 7, provider);
	}
	
	public static int toUInt16(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt16'.");
	}
	
	/**
	 * Every base uses the range 0..65535: "ffff" in base 16 gives 65535, while "10000" in base 16
	 * throws.
	 */
	public static int toUInt16(String value, int fromBase) {
		if (value == null)
			return 0;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		int r;
		try {
			r = parseInt(value, fromBase);
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
		if (r < 0 || r > 65535)
			throw new OverflowException2("Value was either too large or too small for a UInt16.");
		
		return r;
	}
	
	public static int toInt32(Object value) {
		return toInt32(value, Culture.getCurrent());
	}
	
	/**
	 * A null gives 0. Byte is read as unsigned, Character as its code, Long is range-checked, and
	 * floating and Decimal values are rounded with halves going to even.
	 */
	public static int toInt32(Object value, FormatProvider provider) {
		if (value == null)
			return 0;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toInt32((Boolean)value);
		case CharClass:
			return toInt32((Character)value);
		case ByteClass:
			return toInt32((Byte)value);
		case ShortClass:
			return toInt32((Short)value);
		case IntClass:
			return toInt32((Integer)value);
		case LongClass:
			return toInt32((Long)value);
		case FloatClass:
			return toInt32((Float)value);
		case DoubleClass:
			return toInt32((Double)value);
		case DecimalClass:
			return toInt32((Decimal)value);
		case DateTimeClass:
			return toInt32((DateTime2)value);
		case StringClass:
			return toInt32((String)value, provider);
		default:
			return ((Convertible)value).toInt32(provider);
		}
	}
	
	public static int toInt32(Boolean value) {
		return value ? 1 : 0;
	}
	
	public static int toInt32(Character value) {
		return value.charValue();
	}
	
	public static int toInt32(Byte value) {
		// Unsigned reading: (byte)-128 becomes 128.
		return value.byteValue() & 0xff;
	}
	
	public static int toInt32FromSByte(Byte value) {
		// Signed reading: (byte)-128 stays -128.
		return value.byteValue();
	}
	
	public static int toInt32(Short value) {
		return value.shortValue();
	}
	
	public static int toInt32(Integer value) {
		return value;
	}
	
	public static int toInt32(Long value) {
		if (value < -2147483648L || value > 2147483647L)
			throw new OverflowException2("Value was either too large or too small for an Int32.");
		return value.intValue();
	}
	
	public static int toInt32(Float value) {
		return toInt32(Double.valueOf(value.floatValue()));
	}
	
	// Rounds to the nearest integer; halves go to the even neighbour.
	public static int toInt32(Double value) {
		// The limits 2147483647.5 and -2147483648.5 bound the values that round into int range;
		// NaN fails both comparisons and reaches the OverflowException2.
		if (value >= 0.0) {
			if (value < 2.1474836475E09) {
				// intValue truncates toward zero, so the fraction has the sign of the value: 3.7
				// gives 3 with a fraction of 0.7.
				int result = value.intValue();
				double fraction = value - result;
				// Rounds up above one half, and at exactly one half only when the truncated result
				// is odd, so 2.5 gives 2 and 3.5 gives 4.
				if (fraction > 0.5 || fraction == 0.5 && (result & 1) != 0)
					result++;
				return result;
			}
		} else if (value >= -2.1474836485E09) {
			// For negatives, truncation moves toward zero, so rounding steps down: -2.5 gives -2
			// because -2 is even, and -3.5 gives -4.
			int result = value.intValue();
			double fraction = value - result;
			if (fraction < -0.5 || fraction == -0.5 && (result & 1) != 0)
				result--;
			return result;
		}
		throw new OverflowException2("Value was either too large or too small for an Int32.");
	}
	
	public static int toInt32(Decimal value) {
		// Converted to double first, so the rounding and limits of toInt32(Double) apply to
		// decimals too.
		return toInt32(Double.valueOf(Decimal.toDouble(value)));
	}
	
	public static int toInt32(String value) {
		return toInt32(value, Culture.getCurrent());
	}
	
	public static int toInt32(String value, FormatProvider provider) {
		if (value == null)
			return 0;
		return Int32Converter.parse(value, 7, provider);
	}
	
	/**
	 * Base 16 text goes to Int32Converter.parse instead of parseInt, while other bases use
	 * parseInt; a leading minus only gets this far in base 10, because validateBase rejects it in
	 * the other bases.
	 */
	public static int toInt32(String value, int fromBase) {
		if (value == null)
			return 0;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		try {
			if (fromBase == 16)
				return Int32Converter.parse(value, 515);
			return parseInt(value, fromBase);
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
	}
	
	// Checks the base and the text; a leading "+" and a hex prefix are stripped in place.
	private static void validateBase(String[] value, int fromBase) {
		// The base is checked before the text, so an empty string with base 3 reports the invalid
		// base.
		if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16)
			throw new ArgumentException2("Invalid Base.");
		// An empty string throws ArgumentOutOfRangeException2 rather than a format error. value[0]
		// must not be null, and each caller returns early on null first.
		if (value[0].equals(""))
			throw new ArgumentOutOfRangeException2("value");
		// A leading minus is allowed only in base 10, so "-1" in base 16 throws
		// ArgumentException2.
		if (fromBase != 10 && value[0].startsWith("-"))
			throw new ArgumentException2("value");
		// Prefixes are stripped in order, "+" before "0x", so "+0x1A" becomes "1A", while "0x+1A"
		// becomes "+1A".
		if (fromBase == 16) {
			if (value[0].startsWith("+"))
				value[0] = value[0].substring(1);
			if (value[0].startsWith("0X") || value[0].startsWith("0x"))
				value[0] = value[0].substring(2);
		}
	}
	
	public static int toInt32(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
	}
	
	public static long toUInt32(Object value) {
		return toUInt32(value, Culture.getCurrent());
	}
	
	/**
	 * Returns a long because 0..4294967295 does not fit an int. A null gives 0, Byte is read as
	 * unsigned, negative Short and Integer values throw, and Long is checked against 4294967295.
	 */
	public static long toUInt32(Object value, FormatProvider provider) {
		if (value == null)
			return 0L;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toUInt32((Boolean)value);
		case CharClass:
			return toUInt32((Character)value);
		case ByteClass:
			return toUInt32((Byte)value);
		case ShortClass:
			return toUInt32((Short)value);
		case IntClass:
			return toUInt32((Integer)value);
		case LongClass:
			return toUInt32((Long)value);
		case FloatClass:
			return toUInt32((Float)value);
		case DoubleClass:
			return toUInt32((Double)value);
		case DecimalClass:
			return toUInt32((Decimal)value);
		case DateTimeClass:
			return toUInt32((DateTime2)value);
		case StringClass:
			return toUInt32((String)value, provider);
		default:
			return ((Convertible)value).toUInt32(provider);
		}
	}
	
	public static long toUInt32(Boolean value) {
		return value ? 1L : 0L;
	}
	
	public static long toUInt32(Character value) {
		return value.charValue();
	}
	
	public static long toUInt32(Byte value) {
		return value.byteValue() & 0xff;
	}
	
	public static long toUInt32FromSByte(Byte value) {
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a UInt32.");
		return value.byteValue();
	}
	
	public static long toUInt32(Short value) {
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a UInt32.");
		return value.shortValue();
	}
	
	public static long toUInt32(Integer value) {
		// Negatives throw; any non-negative int already fits.
		if (value < 0)
			throw new OverflowException2("Value was either too large or too small for a UInt32.");
		return value.intValue();
	}
	
	public static long toUInt32(Long value) {
		if (value < 0L || value > 4294967295L)
			throw new OverflowException2("Value was either too large or too small for a UInt32.");
		return value;
	}
	
	public static long toUInt32(Float value) {
		return toUInt32(Double.valueOf(value.floatValue()));
	}
	
	// Rounds to the nearest integer; halves go to the even neighbour.
	public static long toUInt32(Double value) {
		// The range from -0.5 up to but not including 4294967295.5 covers the values that round
		// into 0..4294967295; -0.5 itself truncates to 0 with a fraction of -0.5 and returns 0,
		// and NaN fails the test and throws.
		if (value >= -0.5 && value < 4.2949672955E09) {
			long result = value.longValue();
			double fraction = value - (result & 0xffffffffL);
			// Halves go to even: 2.5 stays 2, while 3.5 becomes 4.
			if (fraction > 0.5 || fraction == 0.5 && (result & 0xffffffffL & 1L) != 0L)
				result += 1L;
			return result;
		}
		throw new OverflowException2("Value was either too large or too small for a UInt32.");
	}
	
	public static long toUInt32(Decimal value) {
		return toUInt32(Double.valueOf(Decimal.toDouble(value)));
	}
	
	public static long toUInt32(String value) {
		return toUInt32(value, Culture.getCurrent());
	}
	
	public static long toUInt32(String value, FormatProvider provider) {
		if (value == null)
			return 0L;
		return UInt32Converter.parse(value, 7, provider);
	}
	
	public static long toUInt32(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt32'.");
	}
	
	/**
	 * validateBase lets a minus through in base 10, so the check below turns "-5" into
	 * OverflowException2. Parsing uses Long.parseLong, so every base accepts values above int
	 * range up to 4294967295, such as "ffffffff" in base 16.
	 */
	public static long toUInt32(String value, int fromBase) {
		if (value == null)
			return 0L;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		if (value.startsWith("-"))
			throw new OverflowException2();
		try {
			if (value.startsWith("+"))
				value = value.substring(1);
			long r = Long.parseLong(value, fromBase);
			if (r > 4294967295L)
				throw new OverflowException2("Value was either too large or too small for a UInt32.");
			return r;
		} catch(NumberFormatException e) {
			throw new FormatException2(e.getMessage());
		}
	}
	
	/**
	 * Strips one leading "+"; a "-" is left for Integer.parseInt to read as the sign.
	 */
	private static int parseInt(String value, int radix) {
		if (value.startsWith("+"))
			value = value.substring(1);
		return Integer.parseInt(value, radix);
	}
	
	private static long parseLong(String value, int radix) {
		if (value.startsWith("+"))
			value = value.substring(1);
		return Long.parseLong(value, radix);
	}
	
	public static long toInt64(Object value) {
		return toInt64(value, Culture.getCurrent());
	}
	
	/**
	 * A null gives 0. Byte is read as unsigned and every other integer type fits a long, so only
	 * floating, Decimal and string inputs can overflow.
	 */
	public static long toInt64(Object value, FormatProvider provider) {
		if (value == null)
			return 0L;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toInt64((Boolean)value);
		case CharClass:
			return toInt64((Character)value);
		case ByteClass:
			return toInt64((Byte)value);
		case ShortClass:
			return toInt64((Short)value);
		case IntClass:
			return toInt64((Integer)value);
		case LongClass:
			return toInt64((Long)value);
		case FloatClass:
			return toInt64((Float)value);
		case DoubleClass:
			return toInt64((Double)value);
		case DecimalClass:
			return toInt64((Decimal)value);
		case DateTimeClass:
			return toInt64((DateTime2)value);
		case StringClass:
			return toInt64((String)value, provider);
		default:
			return ((Convertible)value).toInt64(provider);
		}
	}
	
	public static long toInt64(Boolean value) {
		return value ? 1L : 0L;
	}
	
	public static long toInt64(Character value) {
		return value.charValue();
	}
	
	public static long toInt64(Byte value) {
		return value.byteValue() & 0xff;
	}
	
	public static long toInt64FromSByte(Byte value) {
		return value.byteValue();
	}
	
	public static long toInt64(Short value) {
		return value.shortValue();
	}
	
	public static long toInt64(Integer value) {
		return value.intValue();
	}
	
	public static long toInt64(Long value) {
		return value;
	}
	
	public static long toInt64FromUInt64(Long value) {
		// Unsigned compare: a negative long stands for a value above Long.MAX_VALUE and throws.
		if (UInt64Helper.compareUnsigned(value.longValue(), Long.MAX_VALUE) > 0)
			throw new OverflowException2();
		return value;
	}
	
	public static long toInt64(Float value) {
		return toInt64(Double.valueOf(value.floatValue()));
	}
	
	public static long toInt64(Double value) {
		// The two negated comparisons reject values beyond plus or minus 9.223372036854776E18, and
		// a NaN passes them because every comparison with NaN is false. Rounding is done by
		// MathHelper.round, not by the halves-to-even code of toInt32.
		if (!(value > 9.223372036854776E18) && !(value < -9.223372036854776E18))
			return Double.valueOf(MathHelper.round(value.doubleValue())).longValue();
		throw new OverflowException2();
	}
	
	public static long toInt64(Decimal value) {
		// A null gives 0. The range is tested in Decimal before converting through double.
		if (value == null)
			return 0L;
		if (Decimal.compare(value, Decimal.fromValue(Long.MAX_VALUE)) <= 0
				&& Decimal.compare(value, Decimal.fromValue(Long.MIN_VALUE)) >= 0)
			return toInt64(Double.valueOf(Decimal.toDouble(value)));
		throw new OverflowException2();
	}
	
	/**
	 * The text is parsed twice: once by Decimal.parse only to test the long range, and then again
	 * by the provider overload with the current culture, which repeats the same range test.
	 */
	public static long toInt64(String value) {
		if (value == null)
			return 0L;
		Decimal parsed = Decimal.parse(value);
		if (Decimal.compare(parsed, Decimal.fromValue(Long.MAX_VALUE)) <= 0
				&& Decimal.compare(parsed, Decimal.fromValue(Long.MIN_VALUE)) >= 0)
			return toInt64(value, Culture.getCurrent());
		throw new OverflowException2();
	}
	
	/**
	 * Decimal.parse runs without the provider for the range test, and Int64Converter.parse then
	 * reads the text with it.
	 */
	public static long toInt64(String value, FormatProvider provider) {
		if (value == null)
			return 0L;
		Decimal parsed = Decimal.parse(value);
		if (Decimal.compare(parsed, Decimal.fromValue(Long.MAX_VALUE)) <= 0
				&& Decimal.compare(parsed, Decimal.fromValue(Long.MIN_VALUE)) >= 0)
			return Int64Converter.parse(value, 7, provider);
		throw new OverflowException2();
	}
	
	public static long toInt64(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
	}
	
	public static long toInt64(String value, int fromBase) {
		if (value == null)
			return 0L;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		try {
			return Long.parseLong(value, fromBase);
		} catch(NumberFormatException e) {
			// Hex text for a value above Long.MAX_VALUE fails Long.parseLong; only the exact text
			// "8000000000000000", after validateBase has removed any "0x", is mapped to
			// Long.MIN_VALUE, and every other failure becomes FormatException2.
			if (value.equals("8000000000000000") && fromBase == 16)
				return Long.MIN_VALUE;
			throw new FormatException2(e.getMessage());
		}
	}
	
	public static long toUInt64(Object value) {
		return toUInt64(value, Culture.getCurrent());
	}
	
	/**
	 * Results are 64-bit patterns held in a long. A null gives 0, negative Short, Integer, Long,
	 * Double and Decimal values throw OverflowException2, and Byte is read as unsigned.
	 */
	public static long toUInt64(Object value, FormatProvider provider) {
		if (value == null)
			return 0L;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toUInt64((Boolean)value);
		case CharClass:
			return toUInt64((Character)value);
		case ByteClass:
			return toUInt64((Byte)value);
		case ShortClass:
			return toUInt64((Short)value);
		case IntClass:
			return toUInt64((Integer)value);
		case LongClass:
			return toUInt64((Long)value);
		case FloatClass:
			return toUInt64((Float)value);
		case DoubleClass:
			return toUInt64((Double)value);
		case DecimalClass:
			return toUInt64((Decimal)value);
		case DateTimeClass:
			return toUInt64((DateTime2)value);
		case StringClass:
			return toUInt64((String)value, provider);
		default:
			return ((Convertible)value).toUInt64(provider);
		}
	}
	
	public static long toUInt64(Boolean value) {
		return toInt64(value);
	}
	
	public static long toUInt64(Character value) {
		return toInt64(value);
	}
	
	public static long toUInt64(Byte value) {
		// (byte)-1 is masked to 255 before widening.
		return toInt64(Integer.valueOf(value.byteValue() & 0xff));
	}
	
	public static long toUInt64FromSByte(Byte value) {
		if (value < 0)
			throw new OverflowException2();
		return toInt64(value);
	}
	
	public static long toUInt64(Short value) {
		if (value < 0)
			throw new OverflowException2();
		return toInt64(value);
	}
	
	public static long toUInt64(Integer value) {
		if (value < 0)
			throw new OverflowException2();
		return toInt64(value);
	}
	
	public static long toUInt64(Long value) {
		if (value < 0L)
			throw new OverflowException2();
		return toInt64(value) & ~0L;
	}
	
	public static long toUInt64FromUInt64(Long value) {
		return value;
	}
	
	public static long toUInt64(Float value) {
		return toUInt64(Double.valueOf(value.floatValue()));
	}
	
	public static long toUInt64(Double value) {
		// Negatives throw here, and other values go through toInt64(Double), so its range limit
		// and rounding apply.
		if (value < 0.0)
			throw new OverflowException2();
		return toInt64(value);
	}
	
	public static long toUInt64(Decimal value) {
		// Negative decimals throw, and the rest go through toInt64(Decimal) and its long range
		// check.
		if (Decimal.compare(value, Decimal.ZERO) < 0)
			throw new OverflowException2();
		return toInt64(value) & ~0L;
	}
	
	public static long toUInt64(String value) {
		if (value == null)
			return 0L;
		// Parsed by UInt64Helper.parse with the current culture.
		return UInt64Helper.parse(value, Culture.getCurrent());
	}
	
	public static long toUInt64(String value, FormatProvider provider) {
		if (value == null)
			return 0L;
		return UInt64Helper.parse(value, 7, provider);
	}
	
	public static long toUInt64(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt64'.");
	}
	
	/**
	 * Long.parseLong is tried first. Values it cannot hold fall to the unsigned parser only in
	 * base 16 and base 10, and any failure there is reported with the message of the first
	 * NumberFormatException. In bases 2 and 8, a value above Long.MAX_VALUE ends in
	 * FormatException2.
	 */
	public static long toUInt64(String value, int fromBase) {
		if (value == null)
			return 0L;
		
		String[] str = new String[] { value };
		validateBase(str, fromBase);
		value = str[0];
		
		try {
			return Long.parseLong(value, fromBase);
		} catch(NumberFormatException e) {
			// values above Long.MAX_VALUE need the unsigned parser
			if (fromBase == 16) {
				try {
					return UInt64Helper.parse(value, 515);
				} catch(RuntimeException parseError) {
					throw new FormatException2(e.getMessage());
				}
			}
			if (fromBase == 10) {
				try {
					return UInt64Helper.parse(value);
				} catch(RuntimeException parseError) {
					throw new FormatException2(e.getMessage());
				}
			}
			throw new FormatException2(e.getMessage());
		}
	}
	
	public static float toSingle(Object value) {
		return toSingle(value, Culture.getCurrent());
	}
	
	/**
	 * A null gives 0. Character and DateTime2 values throw, Byte is read as unsigned, and Long and
	 * Double narrow with ordinary float rounding, so large longs can lose low digits.
	 */
	public static float toSingle(Object value, FormatProvider provider) {
		if (value == null)
			return 0.0F;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toSingle((Boolean)value);
		case CharClass:
			return toSingle((Character)value);
		case ByteClass:
			return toSingle((Byte)value);
		case ShortClass:
			return toSingle((Short)value);
		case IntClass:
			return toSingle((Integer)value);
		case LongClass:
			return toSingle((Long)value);
		case FloatClass:
			return toSingle((Float)value);
		case DoubleClass:
			return toSingle((Double)value);
		case DecimalClass:
			return toSingle((Decimal)value);
		case DateTimeClass:
			return toSingle((DateTime2)value);
		case StringClass:
			return toSingle((String)value, provider);
		default:
			return ((Convertible)value).toSingle(provider);
		}
	}
	
	public static float toSingle(Byte value) {
		return value.byteValue() & 0xff;
	}
	
	public static float toSingleFromSByte(Byte value) {
		return value.byteValue();
	}
	
	public static float toSingle(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
	}
	
	public static float toSingle(Short value) {
		return value.shortValue();
	}
	
	public static float toSingle(Integer value) {
		return value.intValue();
	}
	
	public static float toSingle(Long value) {
		return value.longValue();
	}
	
	public static float toSingle(Float value) {
		return value;
	}
	
	public static float toSingle(Double value) {
		return value.floatValue();
	}
	
	public static float toSingle(Decimal value) {
		return Decimal.toSingle(value);
	}
	
	public static float toSingle(String value) {
		return toSingle(value, Culture.getCurrent());
	}
	
	public static float toSingle(String value, FormatProvider provider) {
		// A null gives 0; other text goes to SingleConverter.parse with the provider.
		if (value == null)
			return 0.0F;
		return SingleConverter.parse(value, 231, provider);
	}
	
	public static float toSingle(Boolean value) {
		return value ? 1.0F : 0.0F;
	}
	
	public static float toSingle(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
	}
	
	public static double toDouble(Object value) {
		return toDouble(value, Culture.getCurrent());
	}
	
	/**
	 * A null gives 0. Character and DateTime2 values throw, integer types widen, Float widens
	 * exactly, and Byte is read as unsigned.
	 */
	public static double toDouble(Object value, FormatProvider provider) {
		if (value == null)
			return 0.0;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toDouble((Boolean)value);
		case CharClass:
			return toDouble((Character)value);
		case ByteClass:
			return toDouble((Byte)value);
		case ShortClass:
			return toDouble((Short)value);
		case IntClass:
			return toDouble((Integer)value);
		case LongClass:
			return toDouble((Long)value);
		case FloatClass:
			return toDouble((Float)value);
		case DoubleClass:
			return toDouble((Double)value);
		case DecimalClass:
			return toDouble((Decimal)value);
		case DateTimeClass:
			return toDouble((DateTime2)value);
		case StringClass:
			return toDouble((String)value, provider);
		default:
			return ((Convertible)value).toDouble(provider);
		}
	}
	
	public static double toDouble(Byte value) {
		return value.byteValue() & 0xff;
	}
	
	public static double toDoubleFromSByte(Byte value) {
		return value.byteValue();
	}
	
	public static double toDouble(Short value) {
		return value.shortValue();
	}
	
	public static double toDouble(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
	}
	
	public static double toDouble(Integer value) {
		return value.intValue();
	}
	
	public static double toDouble(Long value) {
		return value.longValue();
	}
	
	public static double toDouble(Float value) {
		return value.floatValue();
	}
	
	public static double toDouble(Double value) {
		return value;
	}
	
	public static double toDouble(Decimal value) {
		return Decimal.toDouble(value);
	}
	
	public static double toDouble(String value) {
		if (value == null)
			return 0.0;
		// Without a provider, the text goes to a different DoubleConverter.parse overload that
		// takes the current culture.
		return DoubleConverter.parse(value, Culture.getCurrent());
	}
	
	public static double toDouble(String value, FormatProvider provider) {
		if (value == null)
			return 0.0;
		return DoubleConverter.parse(value, 231, provider);
	}
	
	public static double toDouble(Boolean value) {
		return value ? 1 : 0;
	}
	
	public static double toDouble(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
	}
	
	/**
	 * A null gives Decimal.ZERO. Character and DateTime2 values throw, Boolean gives 0 or 1, and
	 * Byte is read as unsigned.
	 */
	public static Decimal toDecimal(Object value, FormatProvider provider) {
		if (value == null)
			return Decimal.ZERO;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toDecimal((Boolean)value);
		case CharClass:
			return toDecimal((Character)value);
		case ByteClass:
			return toDecimal((Byte)value);
		case ShortClass:
			return toDecimal((Short)value);
		case IntClass:
			return toDecimal((Integer)value);
		case LongClass:
			return toDecimal((Long)value);
		case FloatClass:
			return toDecimal((Float)value);
		case DoubleClass:
			return toDecimal((Double)value);
		case DecimalClass:
			return toDecimal((Decimal)value);
		case DateTimeClass:
			return toDecimal((DateTime2)value);
		case StringClass:
			return toDecimal((String)value, provider);
		default:
			return ((Convertible)value).toDecimal(provider);
		}
	}
	
	public static Decimal toDecimal(Boolean value) {
		return Decimal.fromInt(value ? 1 : 0);
	}
	
	public static Decimal toDecimal(Byte value) {
		// The byte is masked to unsigned, like the other byte conversions.
		return Decimal.valueOf((short) (value.byteValue() & 0xff));
	}
	
	public static Decimal toDecimalFromSByte(Byte value) {
		// Signed reading: (byte)-1 gives -1.
		return Decimal.fromValue(value.byteValue());
	}
	
	public static Decimal toDecimal(Short value) {
		return Decimal.valueOf(value.shortValue());
	}
	
	public static Decimal toDecimal(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
	}
	
	public static Decimal toDecimal(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
	}
	
	public static Decimal toDecimal(Integer value) {
		return Decimal.fromInt(value.intValue());
	}
	
	public static Decimal toDecimal(Long value) {
		return Decimal.fromLong(value.longValue());
	}
	
	public static Decimal toDecimal(Float value) {
		return Decimal.fromValue(value.floatValue());
	}
	
	public static Decimal toDecimal(Double value) {
		return Decimal.fromValue(value.doubleValue());
	}
	
	public static Decimal toDecimal(Decimal value) {
		return value;
	}
	
	public static Decimal toDecimal(String value) {
		if (value == null)
			return Decimal.ZERO;
		return Decimal.fromString(value, Culture.getCurrent());
	}
	
	public static Decimal toDecimal(Object value) {
		// A null gives ZERO without consulting the culture; other values go to the dispatcher with
		// the current culture.
		if (value != null)
			return toDecimal(value, Culture.getCurrent());
		return Decimal.ZERO;
	}
	
	public static Decimal toDecimal(String value, FormatProvider provider) {
		if (value == null)
			return Decimal.ZERO;
		return Decimal.parse(value, 111, provider);
	}
	
	public static DateTime2 toDateTime(DateTime2 value) {
		return value;
	}
	
	public static DateTime2 toDateTime(Object value) {
		return toDateTime(value, Culture.getCurrent());
	}
	
	/**
	 * A null Object gives DateTime2.MIN_VALUE.copy(), while a null String in the overloads below
	 * gives new DateTime2(0L). Only DateTime2 values and strings convert, and every other listed
	 * type throws InvalidCastException2.
	 */
	public static DateTime2 toDateTime(Object value, FormatProvider provider) {
		if (value == null)
			return DateTime2.MIN_VALUE.copy();
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toDateTime((Boolean)value);
		case CharClass:
			return toDateTime((Character)value);
		case ByteClass:
			return toDateTime((Byte)value);
		case ShortClass:
			return toDateTime((Short)value);
		case IntClass:
			return toDateTime((Integer)value);
		case LongClass:
			return toDateTime((Long)value);
		case FloatClass:
			return toDateTime((Float)value);
		case DoubleClass:
			return toDateTime((Double)value);
		case DecimalClass:
			return toDateTime((Decimal)value);
		case DateTimeClass:
			return toDateTime((DateTime2)value);
		case StringClass:
			// The provider is passed on. String values are parsed with the given provider.
			return toDateTime((String)value, provider);
		default:
			return ((Convertible)value).toDateTime(provider);
		}
	}
	
	public static DateTime2 toDateTime(String value) {
		if (value == null)
			return new DateTime2(0L);
		return DateTime2.parse(value, Culture.getCurrent());
	}
	
	public static DateTime2 toDateTime(String value, FormatProvider provider) {
		if (value == null)
			return new DateTime2(0L);
		return DateTime2.parse(value, provider);
	}
	
	public static DateTime2 toDateTime(Byte value) {
		throw new InvalidCastException2("Invalid cast from 'Byte' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Short value) {
		throw new InvalidCastException2("Invalid cast from 'Short' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Integer value) {
		throw new InvalidCastException2("Invalid cast from 'Integer' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Long value) {
		throw new InvalidCastException2("Invalid cast from 'Long' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Boolean value) {
		throw new InvalidCastException2("Invalid cast from 'Boolean' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Float value) {
		throw new InvalidCastException2("Invalid cast from 'Float' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Double value) {
		throw new InvalidCastException2("Invalid cast from 'Double' to 'DateTime'.");
	}
	
	public static DateTime2 toDateTime(Decimal value) {
		throw new InvalidCastException2("Invalid cast from 'Decimal' to 'DateTime'.");
	}
	
	public static String toString(Object value) {
		return toString(value, null);
	}
	
	/**
	 * A null gives StringHelper.EMPTY. toString(Object) passes a null provider down to here, and
	 * the Boolean, Character and String overloads ignore the provider.
	 */
	public static String toString(Object value, FormatProvider provider) {
		if (value == null)
			return StringHelper.EMPTY;
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return toString((Boolean)value, provider);
		case CharClass:
			return toString((Character)value, provider);
		case ByteClass:
			return toString((Byte)value, provider);
		case ShortClass:
			return toString((Short)value, provider);
		case IntClass:
			return toString((Integer)value, provider);
		case LongClass:
			return toString((Long)value, provider);
		case FloatClass:
			return toString((Float)value, provider);
		case DoubleClass:
			return toString((Double)value, provider);
		case DecimalClass:
			return toString((Decimal)value, provider);
		case DateTimeClass:
			return toString((DateTime2)value, provider);
		case StringClass:
			return toString((String)value, provider);
		default:
			{
				// An unrecognised class is tried as Convertible first, then as Formattable with a
				// null format, and otherwise falls back to Object.toString.
				Convertible convertible = TypeHelper.as(value, Convertible.class);
				if (convertible != null)
					return convertible.toString(provider);
				Formattable formattable = TypeHelper.as(value, Formattable.class);
				if (formattable != null)
					return formattable.toString(null, provider);
				if (value != null)
					return value.toString();
				return StringHelper.EMPTY;
			}
		}
	}
	
	// Bases other than 10 print the 32-bit pattern, so -255 in base 16 is "ffffff01".
	public static String toString(int value, int toBase) {
		if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
			throw new ArgumentException2("Invalid Base.");
		String result = (toBase == 10) ? Integer.toString(value, toBase) : Long.toString(value & 0xFFFFFFFFL, toBase);
		return result;
	}
	
	public static String toString(Boolean value) {
		// The provider is not used; the result depends only on the boolean, as in the overload
		// below.
		return BooleanConverter.format(value.booleanValue());
	}
	
	public static String toString(Boolean value, FormatProvider provider) {
		return BooleanConverter.format(value.booleanValue());
	}
	
	public static String toString(Character value) {
		return Character.toString(value.charValue());
	}
	
	public static String toString(Character value, FormatProvider provider) {
		return Character.toString(value.charValue());
	}
	
	public static String toString(Byte value) {
		// Reads the byte as unsigned, so (byte)-1 formats as 255 through the Integer overload with
		// the current culture.
		return toString(Integer.valueOf(value.byteValue() & 0xff), Culture.getCurrent());
	}
	
	public static String toStringFromSByte(Byte value) {
		// Signed counterpart that formats through SByteConverter with the current culture.
		return toStringFromSByte(value, Culture.getCurrent());
	}
	
	public static String toString(byte value, int toBase) {
		if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
			throw new ArgumentException2("Invalid Base.");
		// The byte is masked to 0..255 before formatting in every base, so (byte)-1 gives "ff" in
		// base 16 and "255" in base 10.
		String result = Integer.toString(value & 0xff, toBase);
		if (toBase != 10 && result.startsWith("-"))
			result = result.substring(1);
		return result;
	}
	
	public static String toString(short value, int toBase) {
		if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
			throw new ArgumentException2("Invalid Base.");
		// Base 10 keeps the sign, while other bases print the 16-bit pattern, so -1 in base 16 is
		// "ffff".
		String result = Integer.toString((toBase == 10) ? value : (value & 0xFFFF), toBase);
		return result;
	}
	
	public static String toString(long value, int toBase) {
		if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
			throw new ArgumentException2("Invalid Base.");
		String result = Long.toString(value, toBase);
		if (toBase != 10 && result.startsWith("-"))
			result = result.substring(1);
		return result;
	}
	
	public static String toString(Byte value, FormatProvider provider) {
		return ByteConverter.format(value.byteValue(), provider);
	}
	
	public static String toStringFromSByte(Byte value, FormatProvider provider) {
		return SByteConverter.format(value.byteValue(), provider);
	}
	
	public static String toString(Short value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Short value, FormatProvider provider) {
		return Int16Converter.format(value.shortValue(), provider);
	}
	
	public static String toString(Integer value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Integer value, FormatProvider provider) {
		return Int32Converter.format(value.intValue(), provider);
	}
	
	public static String toString(Long value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Long value, FormatProvider provider) {
		return Int64Converter.format(value.longValue(), provider);
	}
	
	public static String toString(Float value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Float value, FormatProvider provider) {
		// Floats are widened to double and formatted by DoubleConverter, so they share the double
		// formatting.
		return toString(Double.valueOf(value.doubleValue()), provider);
	}
	
	public static String toString(Double value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Double value, FormatProvider provider) {
		return DoubleConverter.format(value.doubleValue(), provider);
	}
	
	public static String toString(Decimal value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(Decimal value, FormatProvider provider) {
		return value.toString((String) null, provider);
	}
	
	public static String toString(DateTime2 value) {
		return toString(value, Culture.getCurrent());
	}
	
	public static String toString(DateTime2 value, FormatProvider provider) {
		return value.toString((String) null, provider);
	}
	
	public static String toString(String value) {
		return value;
	}
	
	public static String toString(String value, FormatProvider provider) {
		// Returns the same string; the provider is ignored.
		return value;
	}
	
	public static byte[] fromBase64String(String value) throws FormatException2 {
		byte[] result = Base64Decoder.decode(value);
		// A null result from Base64Decoder.decode is how bad input shows up here, and it becomes
		// FormatException2.
		if (result == null)
			throw new FormatException2("The string contains invalid characters");
		return result;
	}
	
	public static byte[] fromBase64CharArray(char[] chars, int offset, int length) {
		// The char range is turned into a String first and then decoded the same way.
		return fromBase64String(StringHelper.newString(chars, offset, length));
	}
	
	// Numeric type codes; getTypeFromCode maps them back to types.
	public static int getTypeCode(Object value) {
		// A null throws ArgumentNullException2 instead of returning a code. The only codes that
		// can come out are 1, 3, 4, 6, 7, 9, 11, 13, 14, 15, 16 and 18; 5, 8, 10 and 12 are never
		// returned because Byte, Short, Integer and Long each get a single code.
		if (value == null)
			throw new ArgumentNullException2("value");
		
		switch (getTypeKind(value)) {
		case BooleanClass:
			return 3;
		case CharClass:
			return 4;
		case ByteClass:
			return 6;
		case ShortClass:
			return 7;
		case IntClass:
			return 9;
		case LongClass:
			return 11;
		case FloatClass:
			return 13;
		case DoubleClass:
			return 14;
		case DecimalClass:
			return 15;
		case DateTimeClass:
			return 16;
		case StringClass:
			return 18;
		case ObjectClass:
			return 1;
		default:
			throw new NotSupportedException2();
		}
	}
	
	public static int toBase64CharArray(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut) {
		// Always throws NotSupportedException2 whatever the arguments, as does the overload with
		// options.
		throw new NotSupportedException2();
	}
	
	public static int toBase64CharArray(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut,
			int options) {
		throw new NotSupportedException2();
	}
	
	public static String toBase64String(byte[] inArray) {
		// A null throws ArgumentNullException2 before the length is read; otherwise the whole
		// array is encoded.
		if (inArray == null)
			throw new ArgumentNullException2("inArray");
		return toBase64String(inArray, 0, inArray.length);
	}
	
	public static String toBase64String(byte[] inArray, int offset, int length) {
		if (inArray == null)
			throw new ArgumentNullException2("inArray");
		// Both values must be non-negative. The test offset > inArray.length - length uses
		// subtraction, so it cannot overflow int: an array of 10 with offset 8 and length 3 gives
		// 8 > 7 and throws. A zero length yields an empty string.
		if (offset >= 0 && length >= 0) {
			if (offset > inArray.length - length)
				throw new ArgumentOutOfRangeException2("offset + length > array.Length");
			byte[] encoded = encodeBase64(inArray, offset, length);
			// The encoded bytes become text through the ASCII encoding from EncodingHelper.
			return EncodingHelper.getASCII().getString(encoded);
		}
		throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
	}
	
	// Encodes three source bytes into four alphabet characters.
	static void encodeGroup(byte[] source, int offset, int count, byte[] target, int targetOffset) {
		// Needs three readable bytes from offset and four writable slots from targetOffset. Each
		// output index takes six bits: the top six of b0, then b0's low two with b1's high four,
		// then b1's low four with b2's high two, then b2's low six.
		byte[] alphabet = Dispatcher.base64Alphabet;
		// Masking with 0xff reads the bytes as unsigned, so shifts such as b0 >> 2 stay within
		// 0..63 even for negative bytes.
		int b0 = source[offset] & 0xff;
		int b1 = source[offset + 1] & 0xff;
		int b2 = source[offset + 2] & 0xff;
		target[targetOffset] = alphabet[b0 >> 2];
		target[targetOffset + 1] = alphabet[b0 << 4 & 0x30 | b1 >> 4];
		target[targetOffset + 2] = alphabet[b1 << 2 & 0x3c | b2 >> 6];
		target[targetOffset + 3] = alphabet[b2 & 0x3f];
	}
	
	public static byte[] encodeBase64(byte[] source, int offset, int length) {
		int groupSize = 3;
		int encodedGroupSize = 4;
		int fullGroups = length / groupSize;
		int remainder = length % groupSize;
		// Four output bytes for each started group of three: length 5 gives (5 + 2) / 3 = 2
		// groups, so 8 bytes, and length 0 gives an empty array.
		byte[] result = new byte[length != 0 ? (length + 2) / groupSize * encodedGroupSize : 0];
		int position = 0;
		// offset and position advance together, three source bytes to four output bytes on each
		// pass; the one or two leftover bytes are finished by the switch below.
		for (int i = 0; i < fullGroups; i++) {
			encodeGroup(source, offset, groupSize, result, position);
			offset += groupSize;
			position += encodedGroupSize;
		}
		byte[] alphabet = Dispatcher.base64Alphabet;
		// the last incomplete group is padded with '='
		switch (remainder) {
		// One leftover byte gives two data characters, its high six bits and then its low two bits
		// shifted up, followed by two padding bytes.
		case 1:
			{
				int b0 = source[offset] & 0xff;
				result[position] = alphabet[b0 >> 2];
				result[position + 1] = alphabet[b0 << 4 & 0x30];
				result[position + 2] = 61;
				result[position + 3] = 61;
				break;
			}
		// Two leftover bytes give three data characters and one padding byte.
		case 2:
			{
				int b0 = source[offset] & 0xff;
				int b1 = source[offset + 1] & 0xff;
				result[position] = alphabet[b0 >> 2];
				result[position + 1] = alphabet[b0 << 4 & 0x30 | b1 >> 4];
				result[position + 2] = alphabet[b1 << 2 & 0x3c];
				result[position + 3] = 61;
				break;
			}
		// A remainder of 0 needs nothing more, since the loop has already filled the array.
		default:
			break;
		}
		return result;
	}
	
	public static String toBase64String(byte[] inArray, int options) {
		// Same as the offset form over the whole array; a null throws before the length is read.
		if (inArray == null)
			throw new ArgumentNullException2("inArray");
		return toBase64String(inArray, 0, inArray.length, options);
	}
	
	public static String toBase64String(byte[] inArray, int offset, int length, int options) {
		if (inArray == null)
			throw new ArgumentNullException2("inArray");
		// An options value of 1 inserts line breaks, and any other value gives one unbroken
		// string. A zero length returns StringHelper.EMPTY before either encoder runs, which
		// encodeWithLineBreaks depends on.
		if (offset >= 0 && length >= 0) {
			if (offset > inArray.length - length)
				throw new ArgumentOutOfRangeException2("offset + length > array.Length");
			if (length == 0)
				return StringHelper.EMPTY;
			if (options == 1)
				return encodeWithLineBreaks(inArray, offset, length).toString();
			return EncodingHelper.getASCII().getString(encodeBase64(inArray, offset, length));
		}
		throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
	}
	
	// Encodes 57 bytes (76 characters) per line, lines separated by "\r\n".
	static StringBuilder encodeWithLineBreaks(byte[] source, int offset, int length) {
		StringBuilder builder = new StringBuilder();
		// 57 is a multiple of 3, so each full line is 76 characters with no padding, and padding
		// can appear only in the last, shorter line. For example, 120 bytes give two full lines
		// and a 6-byte tail of 8 characters.
		int fullLines = length / 57;
		int remainder = length % 57;
		for (int i = 0; i < fullLines; i++) {
			byte[] line = encodeBase64(source, offset, 57);
			builder.append(EncodingHelper.getASCII().getString(line));
			builder.append("\r\n");
			offset += 57;
		}
		// Each full line was followed by a separator. When nothing else follows, the separator
		// after the last full line is cut off.
		if (remainder == 0) {
			// toBase64String calls this only with a positive length, so when the remainder is 0
			// there is at least one full line and a trailing separator to delete.
			int separatorLength = "\r\n".length();
			builder.delete(builder.length() - separatorLength, builder.length());
		} else {
			byte[] line = encodeBase64(source, offset, remainder);
			builder.append(EncodingHelper.getASCII().getString(line));
		}
		return builder;
	}
	
	public static boolean isDBNull(Object value) {
		// Always throws NotSupportedException2.
		throw new NotSupportedException2();
	}
	
	public static Object changeType(Object value, Type2 conversionType) {
		// A null value with a null type returns null, while a non-null value needs a type. The
		// provider is the culture's date-time format for a DateTime2 target and its number format
		// for any other target.
		if (value != null && conversionType == null)
			throw new ArgumentNullException2("conversionType");
		Culture culture = Culture.getCurrent();
		FormatProvider provider;
		if (conversionType == TypeHelper.typeOf(DateTime2.class))
			provider = culture.getDateTimeFormat();
		else
			provider = culture.getNumberFormat();
		return changeType(value, conversionType, provider, true);
	}
	
	public static Object changeType(Object value, int typeCode) {
		Culture culture = Culture.getCurrent();
		// The code is turned into a type first, so an unknown code throws ArgumentException2.
		// Codes 0 and 17 give a null type, which turns null into null and throws
		// InvalidCastException2 for any other value.
		Type2 conversionType = getTypeFromCode(typeCode);
		FormatProvider provider;
		if (conversionType == TypeHelper.typeOf(DateTime2.class))
			provider = culture.getDateTimeFormat();
		else
			provider = culture.getNumberFormat();
		return changeType(value, conversionType, provider, true);
	}
	
	public static Object changeType(Object value, Type2 conversionType, FormatProvider provider) {
		if (value != null && conversionType == null)
			throw new ArgumentNullException2("conversionType");
		return changeType(value, conversionType, provider, true);
	}
	
	public static Object changeType(Object value, int typeCode, FormatProvider provider) {
		return changeType(value, getTypeFromCode(typeCode), provider, true);
	}
	
	private static Type2 getTypeFromCode(int typeCode) {
		// Codes pair up on one Java type: 5 and 6 both give Byte, 7 and 8 Short, 9 and 10 Integer,
		// and 11 and 12 Long. Code 4 gives Char2 rather than Character, code 2 gives DBNull2,
		// codes 0 and 17 give null, and any other code throws ArgumentException2.
		switch (typeCode) {
		case 0:
		case 17:
			return null;
		case 1:
			return TypeHelper.typeOf(Object.class);
		case 2:
			return TypeHelper.typeOf(DBNull2.class);
		case 3:
			return TypeHelper.typeOf(Boolean.class);
		case 4:
			return TypeHelper.typeOf(Char2.class);
		case 5:
		case 6:
			return TypeHelper.typeOf(Byte.class);
		case 7:
		case 8:
			return TypeHelper.typeOf(Short.class);
		case 9:
		case 10:
			return TypeHelper.typeOf(Integer.class);
		case 11:
		case 12:
			return TypeHelper.typeOf(Long.class);
		case 13:
			return TypeHelper.typeOf(Float.class);
		case 14:
			return TypeHelper.typeOf(Double.class);
		case 15:
			return TypeHelper.typeOf(Decimal.class);
		case 16:
			return TypeHelper.typeOf(DateTime2.class);
		case 18:
			return TypeHelper.typeOf(String.class);
		default:
			throw new ArgumentException2("typeCode");
		}
	}
	
	/**
	 * The tests run in code order and the first match wins. Because codes 5 and 6, 7 and 8, 9 and
	 * 10, and 11 and 12 resolve to the same type, the lower code's conversion handles Byte, Short,
	 * Integer and Long. The conversions go through the one-argument overloads, which use the
	 * current culture.
	 */
	private static Object changeType(Object value, Type2 conversionType, FormatProvider provider,
			boolean returnUnconvertible) {
		if (value == null) {
			// A null value is returned as null unless the target is a value type, which cannot
			// hold null.
			if (conversionType != null && conversionType.isValueType())
				throw new InvalidCastException2("Null object can not be converted to a value type.");
			return null;
		}
		if (conversionType == null)
			throw new InvalidCastException2("Cannot cast to destination type.");
		// An exact type match returns the value itself without any conversion.
		if (TypeHelper.typeOf(value.getClass()) == conversionType)
			return value;
		if (conversionType == null)
			throw new ArgumentNullException2();
		// An Object target returns the value unchanged, and a DBNull2 target always throws.
		if (conversionType.isSameType(getTypeFromCode(1)))
			return value;
		if (conversionType.isSameType(getTypeFromCode(2)))
			throw new InvalidCastException2("Cannot cast to DBNull, it's not IConvertible");
		if (conversionType.isSameType(getTypeFromCode(3)))
			return toBoolean(value);
		if (conversionType.isSameType(getTypeFromCode(4)))
			return toChar(value);
		if (conversionType.isSameType(getTypeFromCode(5)))
			return toSByte(value);
		if (conversionType.isSameType(getTypeFromCode(6)))
			return toByte(value);
		if (conversionType.isSameType(getTypeFromCode(7)))
			return toInt16(value);
		if (conversionType.isSameType(getTypeFromCode(8)))
			return toUInt16(value);
		if (conversionType.isSameType(getTypeFromCode(9)))
			return toInt32(value);
		if (conversionType.isSameType(getTypeFromCode(10)))
			return toUInt32(value);
		if (conversionType.isSameType(getTypeFromCode(11)))
			return toInt64(value);
		if (conversionType.isSameType(getTypeFromCode(12)))
			return toUInt64(value);
		if (conversionType.isSameType(getTypeFromCode(13)))
			return toSingle(value);
		if (conversionType.isSameType(getTypeFromCode(14)))
			return toDouble(value);
		if (conversionType.isSameType(getTypeFromCode(15)))
			return toDecimal(value);
		if (conversionType.isSameType(getTypeFromCode(16)))
			return toDateTime(value);
		if (conversionType.isSameType(getTypeFromCode(18)))
			return toString(value);
		if (returnUnconvertible)
			return value;
		throw new InvalidCastException2("Value is not a convertible object: "
				+ TypeHelper.typeOf(value.getClass()).toString() + " to "
				+ conversionType.getFullName());
	}
	
	/**
	 * Each constant pairs a kind with the exact Java class that getTypeKind compares against.
	 * Adding a constant also needs a case in every dispatch switch, or values of that class reach
	 * the default branch and the Convertible cast.
	 */
	private enum TypeKind {
		BooleanClass(Boolean.class),
		CharClass(Character.class),
		ByteClass(Byte.class),
		ShortClass(Short.class),
		IntClass(Integer.class),
		LongClass(Long.class),
		FloatClass(Float.class),
		DoubleClass(Double.class),
		DecimalClass(Decimal.class),
		StringClass(String.class),
		DateTimeClass(DateTime2.class),
		ObjectClass(Object.class);
		
		/**
		 * The exact runtime class that getTypeKind matches through equals.
		 */
		private final Class<?> clrType;
		
		public static TypeKind[] getAll() {
			// Returns a clone of the constants array in declaration order, which is the order
			// getTypeKind searches.
			return (TypeKind[]) values().clone();
		}
		
		public static TypeKind fromName(String name) {
			// Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
			// NullPointerException for null.
			return Enum.valueOf(TypeKind.class, name);
		}
		
		TypeKind(Class<?> clrType) {
			this.clrType = clrType;
		}
	}
}
