package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.codec.api.base.internal.encoding.Base64Decoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidCastException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.codec.api.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Convert2 {
	public static byte[] base64Alphabet = {
		65 /* 'A' */, 66 /* 'B' */, 67 /* 'C' */, 68 /* 'D' */, 69 /* 'E' */,
		70 /* 'F' */, 71 /* 'G' */, 72 /* 'H' */, 73 /* 'I' */, 74 /* 'J' */,
		75 /* 'K' */, 76 /* 'L' */, 77 /* 'M' */, 78 /* 'N' */, 79 /* 'O' */,
		80 /* 'P' */, 81 /* 'Q' */, 82 /* 'R' */, 83 /* 'S' */, 84 /* 'T' */,
		85 /* 'U' */, 86 /* 'V' */, 87 /* 'W' */, 88 /* 'X' */, 89 /* 'Y' */,
		90 /* 'Z' */, 97 /* 'a' */, 98 /* 'b' */, 99 /* 'c' */, 100 /* 'd' */,
		101 /* 'e' */, 102 /* 'f' */, 103 /* 'g' */, 104 /* 'h' */, 105 /* 'i' */,
		106 /* 'j' */, 107 /* 'k' */, 108 /* 'l' */, 109 /* 'm' */, 110 /* 'n' */,
		111 /* 'o' */, 112 /* 'p' */, 113 /* 'q' */, 114 /* 'r' */, 115 /* 's' */,
		116 /* 't' */, 117 /* 'u' */, 118 /* 'v' */, 119 /* 'w' */, 120 /* 'x' */,
		121 /* 'y' */, 122 /* 'z' */, 48 /* '0' */, 49 /* '1' */, 50 /* '2' */,
		51 /* '3' */, 52 /* '4' */, 53 /* '5' */, 54 /* '6' */, 55 /* '7' */,
		56 /* '8' */, 57 /* '9' */, 43 /* '+' */, 47 /* '/' */};
	private static final int bytesPerLine = 57;
	private static final int bytesPerGroup = 3;
	private static final int charsPerGroup = 4;

	private enum TypeCode {
		BooleanClass(Boolean.class),
		CharClass(Character.class),
		ByteClass(Byte.class),
		ShortClass(Short.class),
		IntClass(Integer.class),
		LongClass(Long.class),
		FloatClass(Float.class),
		DoubleClass(Double.class),
		DecimalClass(DecimalValue.class),
		StringClass(String.class),
		DateTimeClass(DateTime2.class),
		ObjectClass(Object.class);
		private final Class<?> clrType;

		public static TypeCode[] getAll() {
			return values().clone();
		}

		public static TypeCode fromName(String name) {
			return Enum.valueOf(TypeCode.class, name);
		}

		TypeCode(Class<?> clrType) {
			this.clrType = clrType;
		}
	}

	private static TypeCode getTypeCode(Object value) {
		for (TypeCode typeCode : TypeCode.getAll()) {
			if (typeCode.clrType.equals(value.getClass())) {
				return typeCode;
			}
		}
		return TypeCode.ObjectClass;
	}

	private static void throwNotSupported() {
		throw new NotImplementedException2();
	}

	public static boolean toBoolean(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return false;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toBoolean((Boolean) value);
			case CharClass:
				return toBoolean((Character) value);
			case ByteClass:
				return toBoolean((Byte) value);
			case ShortClass:
				return toBoolean((Short) value);
			case IntClass:
				return toBoolean((Integer) value);
			case LongClass:
				return toBoolean((Long) value);
			case FloatClass:
				return toBoolean((Float) value);
			case DoubleClass:
				return toBoolean((Double) value);
			case DecimalClass:
				return toBoolean((DecimalValue) value);
			case DateTimeClass:
				return toBoolean((DateTime2) value);
			case StringClass:
				return toBoolean((String) value, provider);
		}
		return ((ValueReader) value).readBoolean(provider);
	}

	public static boolean toBoolean(Boolean value) {
		return value;
	}

	public static boolean toBoolean(Byte value) {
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

	public static boolean toBoolean(String text) {
		return text == null ? false : BoolHasher.parseBool(text);
	}

	public static boolean toBoolean(Float value) {
		return value != 0.0f;
	}

	public static boolean toBoolean(Double value) {
		return value != 0.0;
	}

	public static boolean toBoolean(DecimalValue value) {
		return !value.isEqualTo(DecimalValue.Zero);
	}

	public static boolean toBoolean(Object value) {
		return toBoolean(value, CultureInfo2.getCurrent());
	}

	public static boolean toBoolean(String text, IFormatProvider2 provider) {
		return text == null ? false : BoolHasher.parseBool(text);
	}

	public static char toChar(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return '\u0000';
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toChar((Boolean) value);
			case CharClass:
				return toChar((Character) value);
			case ByteClass:
				return toChar2((Byte) value);
			case ShortClass:
				return toChar((Short) value);
			case IntClass:
				return toChar((Integer) value);
			case LongClass:
				return toChar((Long) value);
			case FloatClass:
				return toChar((Float) value);
			case DoubleClass:
				return toChar((Double) value);
			case DecimalClass:
				return toChar((DecimalValue) value);
			case DateTimeClass:
				return toChar((DateTime2) value);
			case StringClass:
				return toChar((String) value, provider);
		}
		return ((ValueReader) value).readChar(provider);
	}

	public static char toChar(Boolean value) {
		throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
	}

	public static char toChar(Character value) {
		return value;
	}

	public static char toChar(Byte value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a character.");
		}
		return (char) value.byteValue();
	}

	public static char toChar2(Byte value) {
		return (char) (value.byteValue() & 0xff);
	}

	public static char toChar(Short value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a character.");
		}
		return (char) value.shortValue();
	}

	public static char toChar(Integer value) {
		if (value < 0 || value > 65535) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a character.");
		}
		return (char) value.intValue();
	}

	public static char toChar(Long value) {
		if (value < 0 || value > 65535L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a character.");
		}
		return (char) value.longValue();
	}

	public static char toChar(String text) {
		if (text == null) {
			throw new ArgumentNullException2("value");
		}
		if (text.length() != 1) {
			throw new InvalidItemFormatException();
		}
		return text.charAt(0);
	}

	public static char toChar(Float value) {
		throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
	}

	public static char toChar(Double value) {
		throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
	}

	public static char toChar(DecimalValue value) {
		throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
	}

	public static char toChar(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
	}

	public static char toChar(Object value) {
		if (value == null) {
			return '\u0000';
		}
		return toChar(value, CultureInfo2.getCurrent());
	}

	public static char toChar(String text, IFormatProvider2 provider) {
		if (text == null) {
			throw new ArgumentNullException2("value");
		}
		if (text.length() != 1) {
			throw new InvalidItemFormatException("String must be exactly one character long.");
		}
		return text.charAt(0);
	}

	public static byte toSByte(Object value) {
		return toSByte(value, CultureInfo2.getCurrent());
	}

	public static byte toByte(Object value) {
		return toByte(value, CultureInfo2.getCurrent());
	}

	public static byte toSByte(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toSByte((Boolean) value);
			case CharClass:
				return toSByte((Character) value);
			case ByteClass:
				return toSByte2((Byte) value);
			case ShortClass:
				return toSByte((Short) value);
			case IntClass:
				return toSByte((Integer) value);
			case LongClass:
				return toSByte((Long) value);
			case FloatClass:
				return toSByte((Float) value);
			case DoubleClass:
				return toSByte((Double) value);
			case DecimalClass:
				return toSByte((DecimalValue) value);
			case DateTimeClass:
				return toSByte((DateTime2) value);
			case StringClass:
				return toSByte((String) value, provider);
		}
		return ((ValueReader) value).readSByte(provider);
	}

	public static byte toSByte(Boolean value) {
		return (byte) (value ? 1 : 0);
	}

	public static byte toByte(Byte value) {
		if ((value & 0xff) > 127) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return value;
	}

	public static byte toSByte2(Byte value) {
		return value;
	}

	public static byte toSByte(Character value) {
		if (value > '\u007f') {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return (byte) value.charValue();
	}

	public static byte toSByte(Short value) {
		if (value < -128 || value > 127) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return value.byteValue();
	}

	public static byte toSByte(Integer value) {
		if (value < -128 || value > 127) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return (byte) value.intValue();
	}

	public static byte toSByte(Long value) {
		if (value < -128L || value > 127L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return (byte) value.longValue();
	}

	public static byte toSByte2(Long value) {
		if (UInt64.compare(value.longValue(), 127L) > 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
		}
		return (byte) ((long) value);
	}

	public static byte toSByte(Float value) {
		return toSByte(Double.valueOf((double) value));
	}

	public static byte toSByte(Double value) {
		return toSByte(toInt32(value));
	}

	public static byte toSByte(DecimalValue value) {
		return toSByte(toInt32(value));
	}

	public static byte toSByte(String text) {
		return text == null ? 0 : toSByte(text, CultureInfo2.getCurrent());
	}

	public static byte toSByte(String text, IFormatProvider2 provider) {
		if (text == null) {
			throw new ArgumentNullException2("value");
		}
		return SByteFormatter.parse(text, 7, provider);
	}

	public static byte parseSByte(String text, int radix) {
		if (text == null) {
			return 0;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			int sb = Integer.parseInt(text, radix);
			if ((radix == 10 || sb > 255) && (sb < -128 || sb > 127)) {
				throw new ArithmeticOverflowException("Value was either too large or too small for a signed byte.");
			}
			return (byte) sb;
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	public static byte toSByte(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'SByte'.");
	}

	public static byte toByte(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toByte((Boolean) value);
			case CharClass:
				return toByte((Character) value);
			case ByteClass:
				return toByte2((Byte) value);
			case ShortClass:
				return toByte((Short) value);
			case IntClass:
				return toByte((Integer) value);
			case LongClass:
				return toByte((Long) value);
			case FloatClass:
				return toByte((Float) value);
			case DoubleClass:
				return toByte((Double) value);
			case DecimalClass:
				return toByte((DecimalValue) value);
			case DateTimeClass:
				return toByte((DateTime2) value);
			case StringClass:
				return toByte((String) value, provider);
		}
		return ((ValueReader) value).readByte(provider);
	}

	public static byte toByte(Boolean value) {
		return (byte) (value ? 1 : 0);
	}

	public static byte toByte2(Byte value) {
		return value;
	}

	public static byte toByte2Unsigned(Byte value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return value;
	}

	public static byte toByte(Character value) {
		if (value > '\u00ff') {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value.charValue() & 0xff);
	}

	public static byte toByte(Short value) {
		if (value < 0 || value > 255) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value.shortValue() & 0xff);
	}

	public static byte toByte(short value) {
		if (value < 0 || value > 255) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value & 0xff);
	}

	public static byte toByte(Integer value) {
		if (value < 0 || value > 255) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value.intValue() & 0xff);
	}

	public static byte toByte(int value) {
		if (value < 0 || value > 255) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value & 255);
	}

	public static byte toByte(Long value) {
		if (value < 0L || value > 255L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (int) (value & 0xffL);
	}

	public static byte toByte(long value) {
		if (value < 0L || value > 255L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (int) (value & 0xffL);
	}

	public static byte toByte(Float value) {
		return toByte(Double.valueOf((double) value));
	}

	public static byte toByte(Double value) {
		return toByte(toInt32(value));
	}

	public static byte toByte(DecimalValue value) {
		return toByte(toInt32(value));
	}

	public static byte toByte(String text) {
		return toByte(text, CultureInfo2.getCurrent());
	}

	public static byte toByte(String text, IFormatProvider2 provider) {
		return text == null ? 0 : (byte) (ByteFormatter.parse(text, provider) & 0xff);
	}

	public static byte toByte(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
	}

	public static byte parseByte(String text, int radix) {
		if (text == null) {
			return 0;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			int bb = parseIntDigits(text, radix);
			if (bb < 0 || bb > 255) {
				throw new ArithmeticOverflowException("Value was either too large or too small for an unsigned byte.");
			}
			return (byte) bb;
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	public static short toInt16(Object value) {
		return toInt16(value, CultureInfo2.getCurrent());
	}

	public static short toInt16(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toInt16((Boolean) value);
			case CharClass:
				return toInt16((Character) value);
			case ByteClass:
				return toInt16Unsigned((Byte) value);
			case ShortClass:
				return toInt16((Short) value);
			case IntClass:
				return toInt16((Integer) value);
			case LongClass:
				return toInt16((Long) value);
			case FloatClass:
				return toInt16((Float) value);
			case DoubleClass:
				return toInt16((Double) value);
			case DecimalClass:
				return toInt16((DecimalValue) value);
			case DateTimeClass:
				return toInt16((DateTime2) value);
			case StringClass:
				return toInt16((String) value, provider);
		}
		return ((ValueReader) value).readInt16(provider);
	}

	public static short toInt16(Boolean value) {
		return (short) (value ? 1 : 0);
	}

	public static short toInt16(Character value) {
		if (value > '\u7fff') {
			throw new ArithmeticOverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) value.charValue();
	}

	public static short toInt16Unsigned(Byte value) {
		return (short) (value & 0xff);
	}

	public static short toInt162(Byte value) {
		return value;
	}

	public static short toInt16(Integer value) {
		if (value < -32768 || value > 32767) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) value.intValue();
	}

	public static short toInt16(Short value) {
		return value;
	}

	public static short toInt16(Long value) {
		if (value < -32768L || value > 32767L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) value.longValue();
	}

	public static short toInt162(Long value) {
		if (UInt64.compare(value.longValue(), 32767L) > 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) ((long) value);
	}

	public static short toInt16(Float value) {
		return toInt16(Double.valueOf((double) value));
	}

	public static short toInt16(Double value) {
		return toInt16(toInt32(value));
	}

	public static short toInt16(DecimalValue value) {
		return toInt16(toInt32(value));
	}

	public static short toInt16(String text) {
		return toInt16(text, CultureInfo2.getCurrent());
	}

	public static short toInt16(String text, IFormatProvider2 provider) {
		return text == null ? 0 : Int16Formatter.parse(text, 7, provider);
	}

	public static short parseInt16(String text, int radix) {
		if (text == null) {
			return 0;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			int intResult = parseIntDigits(text, radix);
			if ((radix == 10 || intResult > 65535)
					&& (intResult < -32768 || intResult > 32767)) {
				throw new ArithmeticOverflowException("Value was either too large or too small for an Int16.");
			}
			return (short) intResult;
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	public static short toInt16(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
	}

	public static int toUInt16(Object value) {
		return toUInt16(value, CultureInfo2.getCurrent());
	}

	public static int toUInt16(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toUInt16((Boolean) value);
			case CharClass:
				return toUInt16((Character) value);
			case ByteClass:
				return toUInt16Byte((Byte) value);
			case ShortClass:
				return toUInt16((Short) value);
			case IntClass:
				return toUInt16((Integer) value);
			case LongClass:
				return toUInt16Long((Long) value);
			case FloatClass:
				return toUInt16((Float) value);
			case DoubleClass:
				return toUInt16((Double) value);
			case DecimalClass:
				return toUInt16((DecimalValue) value);
			case DateTimeClass:
				return toUInt16((DateTime2) value);
			case StringClass:
				return toUInt16((String) value, provider);
		}
		return ((ValueReader) value).readUInt16(provider);
	}

	public static int toUInt16(Boolean value) {
		return value ? 1 : 0;
	}

	public static int toUInt16(Character value) {
		return value;
	}

	public static int toUInt16Byte(Byte value) {
		return value & 0xff;
	}

	public static int toUInt162(Byte value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt16.");
		}
		return value;
	}

	public static int toUInt16(Short value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt16.");
		}
		return value;
	}

	public static int toUInt16(Integer value) {
		if (value < 0 || value > 65535) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt16.");
		}
		return value;
	}

	public static int toUInt16Long(Long value) {
		if (value < 0 || value > 65535L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt16.");
		}
		return value.intValue();
	}

	public static int toUInt16(Float value) {
		return toUInt16(Double.valueOf((double) value));
	}

	public static int toUInt16(Double value) {
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(DecimalValue value) {
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(String text) {
		return toUInt16(text, CultureInfo2.getCurrent());
	}

	public static int toUInt16(String text, IFormatProvider2 provider) {
		return text == null ? 0 : DelegatingLongProcessor.parse(text, 7, provider);
	}

	public static int toUInt16(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt16'.");
	}

	public static int parseUInt16(String text, int radix) {
		if (text == null) {
			return 0;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			int ui = parseIntDigits(text, radix);
			if (ui < 0 || ui > 65535) {
				throw new ArithmeticOverflowException("Value was either too large or too small for a UInt16.");
			}
			return ui;
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	public static int toInt32(Object value) {
		return toInt32(value, CultureInfo2.getCurrent());
	}

	public static int toInt32(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toInt32((Boolean) value);
			case CharClass:
				return toInt32((Character) value);
			case ByteClass:
				return toInt32Byte((Byte) value);
			case ShortClass:
				return toInt32((Short) value);
			case IntClass:
				return toInt32((Integer) value);
			case LongClass:
				return toInt32((Long) value);
			case FloatClass:
				return toInt32((Float) value);
			case DoubleClass:
				return toInt32((Double) value);
			case DecimalClass:
				return toInt32((DecimalValue) value);
			case DateTimeClass:
				return toInt32((DateTime2) value);
			case StringClass:
				return toInt32((String) value, provider);
		}
		return ((ValueReader) value).readInt32(provider);
	}

	public static int toInt32(Boolean value) {
		return value ? 1 : 0;
	}

	public static int toInt32(Character value) {
		return value;
	}

	public static int toInt32Byte(Byte value) {
		return value & 0xff;
	}

	public static int toInt322(Byte value) {
		return value;
	}

	public static int toInt32(Short value) {
		return value;
	}

	public static int toInt32(Integer value) {
		return value;
	}

	public static int toInt32(Long value) {
		if (value < -2147483648L || value > 2147483647L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for an Int32.");
		}
		return (int) value.longValue();
	}

	public static int toInt32(Float value) {
		return toInt32(Double.valueOf((double) value));
	}

	// Rounds to the nearest integer, ties to even.
	public static int toInt32(Double value) {
		if (value >= 0.0) {
			if (value < 2147483647.5) {
				int i = value.intValue();
				double d = value - i;
				if ((d > 0.5) || ((d == 0.5) && ((i & 0x1) != 0))) {
					i++;
				}
				return i;
			}
		} else if (value >= -2147483648.5) {
			int i = value.intValue();
			double d = value - i;
			if ((d < -0.5) || ((d == -0.5) && ((i & 0x1) != 0))) {
				i--;
			}
			return i;
		}
		throw new ArithmeticOverflowException("Value was either too large or too small for an Int32.");
	}

	public static int toInt32(DecimalValue value) {
		return toInt32(Double.valueOf(DecimalValue.toDouble(value)));
	}

	public static int toInt32(String text) {
		return toInt32(text, CultureInfo2.getCurrent());
	}

	public static int toInt32(String text, IFormatProvider2 provider) {
		return text == null ? 0 : IntFormatter.parse(text, 7, provider);
	}

	public static int parseInt32(String text, int radix) {
		if (text == null) {
			return 0;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			if (radix == 16) {
				return IntFormatter.parse(text, 515);
			}
			return parseIntDigits(text, radix);
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	private static void validateBase(String[] text, int radix) {
		if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
			throw new ArgumentException2("Invalid Base.");
		}
		if (text[0].equals("")) {
			throw new ArgumentOutOfRangeException2("value");
		}
		if ((radix != 10) && (text[0].startsWith("-"))) {
			throw new ArgumentException2("value");
		}
		if (radix == 16) {
			if (text[0].startsWith("+")) {
				text[0] = text[0].substring(1);
			}
			if ((text[0].startsWith("0X")) || (text[0].startsWith("0x"))) {
				text[0] = text[0].substring(2);
			}
		}
	}

	public static int toInt32(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
	}

	public static long toUInt32(Object value) {
		return toUInt32(value, CultureInfo2.getCurrent());
	}

	public static long toUInt32(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0L;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toUInt32((Boolean) value);
			case CharClass:
				return toUInt32((Character) value);
			case ByteClass:
				return toUInt32Byte((Byte) value);
			case ShortClass:
				return toUInt32((Short) value);
			case IntClass:
				return toUInt32((Integer) value);
			case LongClass:
				return toUInt32((Long) value);
			case FloatClass:
				return toUInt32((Float) value);
			case DoubleClass:
				return toUInt32((Double) value);
			case DecimalClass:
				return toUInt32((DecimalValue) value);
			case DateTimeClass:
				return toUInt32((DateTime2) value);
			case StringClass:
				return toUInt32((String) value, provider);
		}
		return ((ValueReader) value).readUInt32(provider);
	}

	public static long toUInt32(Boolean value) {
		return value ? 1L : 0L;
	}

	public static long toUInt32(Character value) {
		return value;
	}

	public static long toUInt32Byte(Byte value) {
		return value & 0xff;
	}

	public static long toUInt322(Byte value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Short value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Integer value) {
		if (value < 0) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Long value) {
		if (value < 0L || value > 4294967295L) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		return (long) value;
	}

	public static long toUInt32(Float value) {
		return toUInt32(Double.valueOf((double) value));
	}

	public static long toUInt32(Double value) {
		if (!((value >= -0.5) && (value < 4294967295.5))) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		long l = value.longValue();
		double d = value - (l & 0xffffffffL);
		if ((d > 0.5) || ((d == 0.5) && ((l & 0xffffffffL & 1L) != 0L))) {
			l += 1L;
		}
		return l;
	}

	public static long toUInt32(DecimalValue value) {
		return toUInt32(Double.valueOf(DecimalValue.toDouble(value)));
	}

	public static long toUInt32(String text) {
		return toUInt32(text, CultureInfo2.getCurrent());
	}

	public static long toUInt32(String text, IFormatProvider2 provider) {
		return text == null ? 0L : UInt32.parse(text, 7, provider);
	}

	public static long toUInt32(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt32'.");
	}

	public static long parseUInt32(String text, int radix) {
		if (text == null) {
			return 0L;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		if (text.startsWith("-")) {
			throw new ArithmeticOverflowException();
		}
		long num;
		try {
			if (text.startsWith("+")) {
				text = text.substring(1);
			}
			num = Long.parseLong(text, radix);
		} catch (NumberFormatException localNumberFormatException) {
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
		if (num > 0xffffffffL) {
			throw new ArithmeticOverflowException("Value was either too large or too small for a UInt32.");
		}
		return num;
	}

	private static int parseIntDigits(String text, int radix) {
		if (text.startsWith("+")) {
			text = text.substring(1);
		}
		return Integer.parseInt(text, radix);
	}

	private static long parseLongDigits(String text, int radix) {
		if (text.startsWith("+")) {
			text = text.substring(1);
		}
		return Long.parseLong(text, radix);
	}

	public static long toInt64(Object value) {
		return toInt64(value, CultureInfo2.getCurrent());
	}

	public static long toInt64(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0L;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toInt64((Boolean) value);
			case CharClass:
				return toInt64((Character) value);
			case ByteClass:
				return toInt64Byte((Byte) value);
			case ShortClass:
				return toInt64((Short) value);
			case IntClass:
				return toInt64((Integer) value);
			case LongClass:
				return toInt64Long((Long) value);
			case FloatClass:
				return toInt64((Float) value);
			case DoubleClass:
				return toInt64((Double) value);
			case DecimalClass:
				return toInt64((DecimalValue) value);
			case DateTimeClass:
				return toInt64((DateTime2) value);
			case StringClass:
				return toInt64((String) value, provider);
		}
		return ((ValueReader) value).readInt64(provider);
	}

	public static long toInt64(Boolean value) {
		return value ? 1L : 0L;
	}

	public static long toInt64(Character value) {
		return value;
	}

	public static long toInt64Byte(Byte value) {
		return value & 0xff;
	}

	public static long toInt642(Byte value) {
		return value;
	}

	public static long toInt64(Short value) {
		return value;
	}

	public static long toInt64(Integer value) {
		return value;
	}

	public static long toInt64Long(Long value) {
		return value;
	}

	public static long toInt642(Long value) {
		if (UInt64.compare(value, Long.MAX_VALUE) > 0) {
			throw new ArithmeticOverflowException();
		}
		return value.longValue();
	}

	public static long toInt64(Float value) {
		return toInt64(Double.valueOf((double) value));
	}

	public static long toInt64(Double value) {
		if ((value > 9.2233720368547758E+018) || (value < -9.2233720368547758E+018)) {
			throw new ArithmeticOverflowException();
		}
		return Double.valueOf(MathUtil.roundToEven(value.doubleValue())).longValue();
	}

	public static long toInt64(DecimalValue value) {
		if (value == null) {
			return 0L;
		}
		if ((DecimalValue.compare(value, DecimalValue.fromLong(Long.MAX_VALUE)) > 0)
				|| (DecimalValue.compare(value, DecimalValue.fromLong(Long.MIN_VALUE)) < 0)) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(Double.valueOf(DecimalValue.toDouble(value)));
	}

	public static long toInt64(String text) {
		if (text == null) {
			return 0L;
		}
		DecimalValue d = DecimalValue.parse(text);
		if ((DecimalValue.compare(d, DecimalValue.fromLong(Long.MAX_VALUE)) > 0)
				|| (DecimalValue.compare(d, DecimalValue.fromLong(Long.MIN_VALUE)) < 0)) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(text, CultureInfo2.getCurrent());
	}

	public static long toInt64(String text, IFormatProvider2 provider) {
		if (text == null) {
			return 0L;
		}
		DecimalValue d = DecimalValue.parse(text);
		if ((DecimalValue.compare(d, DecimalValue.fromLong(Long.MAX_VALUE)) > 0)
				|| (DecimalValue.compare(d, DecimalValue.fromLong(Long.MIN_VALUE)) < 0)) {
			throw new ArithmeticOverflowException();
		}
		return LongHelper.parse(text, 7, provider);
	}

	public static long toInt64(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
	}

	public static long parseInt64(String text, int radix) {
		if (text == null) {
			return 0L;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			if (radix == 16) {
				return parseHex64(text);
			}
			return Long.parseLong(text, radix);
		} catch (NumberFormatException localNumberFormatException) {
			if ((text.equals("8000000000000000")) && (radix == 16)) {
				return Long.MIN_VALUE;
			}
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	private static long parseHex64(String text) {
		int intLen = text.length();
		if (intLen > 16 || intLen == 0) {
			throw new InvalidItemFormatException("Incorrect length: " + intLen);
		}
		long result = 0L;

		// Digits are read from the least significant end, four bits each.
		for (int i = intLen - 1, p = 0; i >= 0; p += 4) {
			long c = 0;
			char b = text.charAt(i);
			if ((b >= '0') && (b <= '9')) {
				c = b - '0';
			} else if ((b >= 'A') && (b <= 'F')) {
				c = 10 + (b - 0x41);
			} else if ((b >= 'a') && (b <= 'f')) {
				c = 10 + (b - 0x61);
			} else {
				throw new InvalidItemFormatException(String.format("%c - incorrect symbol!", b));
			}
			result |= c << p;

			i--;
		}
		return result;
	}

	public static long toUInt64(Object value) {
		return toUInt64(value, CultureInfo2.getCurrent());
	}

	public static long toUInt64(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0L;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toUInt64((Boolean) value);
			case CharClass:
				return toUInt64((Character) value);
			case ByteClass:
				return toUInt64Byte((Byte) value);
			case ShortClass:
				return toUInt64((Short) value);
			case IntClass:
				return toUInt64((Integer) value);
			case LongClass:
				return toUInt64((Long) value);
			case FloatClass:
				return toUInt64((Float) value);
			case DoubleClass:
				return toUInt64((Double) value);
			case DecimalClass:
				return toUInt64((DecimalValue) value);
			case DateTimeClass:
				return toUInt64((DateTime2) value);
			case StringClass:
				return toUInt64((String) value, provider);
		}
		return ((ValueReader) value).readUInt64(provider);
	}

	public static long toUInt64(Boolean value) {
		return toInt64(value);
	}

	public static long toUInt64(Character value) {
		return toInt64(value);
	}

	public static long toUInt64Byte(Byte value) {
		return toInt64(Integer.valueOf(value & 0xff));
	}

	public static long toUInt642(Byte value) {
		if (value < 0) {
			throw new ArithmeticOverflowException();
		}
		return toInt64Byte(value);
	}

	public static long toUInt64(Short value) {
		if (value < 0) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Integer value) {
		if (value < 0) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Long value) {
		if (value < 0L) {
			throw new ArithmeticOverflowException();
		}
		return toInt64Long(value) & -1L;
	}

	public static long toUInt64Unchecked(Long value) {
		return value;
	}

	public static long toUInt64(Float value) {
		return toUInt64(Double.valueOf((double) value));
	}

	public static long toUInt64(Double value) {
		if (value < 0.0) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(DecimalValue value) {
		if (DecimalValue.compare(value, DecimalValue.Zero) < 0) {
			throw new ArithmeticOverflowException();
		}
		return toInt64(value) & -1L;
	}

	public static long toUInt64(String text) {
		if (text == null) {
			return 0L;
		}
		return UInt64.parse(text, CultureInfo2.getCurrent());
	}

	public static long toUInt64(String text, IFormatProvider2 provider) {
		return text == null ? 0L : UInt64.parse(text, 7, provider);
	}

	public static long toUInt64(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt64'.");
	}

	public static long parseUInt64(String text, int radix) {
		if (text == null) {
			return 0L;
		}
		String[] argText = {text};
		validateBase(argText, radix);
		text = argText[0];
		try {
			return Long.parseLong(text, radix);
		} catch (NumberFormatException localNumberFormatException) {
			if (radix == 16) {
				try {
					return UInt64.parse(text, 515);
				} catch (RuntimeException localArgumentOutOfRangeException) {
					throw new InvalidItemFormatException(localNumberFormatException.getMessage());
				}
			}
			if (radix == 10) {
				try {
					return UInt64.parse(text);
				} catch (RuntimeException localArgumentOutOfRangeException) {
					throw new InvalidItemFormatException(localNumberFormatException.getMessage());
				}
			}
			throw new InvalidItemFormatException(localNumberFormatException.getMessage());
		}
	}

	public static float toSingle(Object value) {
		return toSingle(value, CultureInfo2.getCurrent());
	}

	public static float toSingle(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0.0f;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toSingle((Boolean) value);
			case CharClass:
				return toSingle((Character) value);
			case ByteClass:
				return toSingle((Byte) value);
			case ShortClass:
				return toSingle((Short) value);
			case IntClass:
				return toSingle((Integer) value);
			case LongClass:
				return toSingle((Long) value);
			case FloatClass:
				return toSingle((Float) value);
			case DoubleClass:
				return toSingle((Double) value);
			case DecimalClass:
				return toSingle((DecimalValue) value);
			case DateTimeClass:
				return toSingle((DateTime2) value);
			case StringClass:
				return toSingle((String) value, provider);
		}
		return ((ValueReader) value).readSingle(provider);
	}

	public static float toSingle(Byte value) {
		return value & 0xff;
	}

	public static float toSingle2(Byte value) {
		return value;
	}

	public static float toSingle(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
	}

	public static float toSingle(Short value) {
		return value;
	}

	public static float toSingle(Integer value) {
		return value;
	}

	public static float toSingle(Long value) {
		return value;
	}

	public static float toSingle(Float value) {
		return value;
	}

	public static float toSingle(Double value) {
		return value.floatValue();
	}

	public static float toSingle(DecimalValue value) {
		return DecimalValue.toSingle(value);
	}

	public static float toSingle(String text) {
		return toSingle(text, CultureInfo2.getCurrent());
	}

	public static float toSingle(String text, IFormatProvider2 provider) {
		return text == null ? 0.0f : FloatHelper.parse(text, 231, provider);
	}

	public static float toSingle(Boolean value) {
		return value ? 1.0f : 0.0f;
	}

	public static float toSingle(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
	}

	public static double toDouble(Object value) {
		return toDouble(value, CultureInfo2.getCurrent());
	}

	public static double toDouble(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return 0.0;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toDouble((Boolean) value);
			case CharClass:
				return toDouble((Character) value);
			case ByteClass:
				return toDouble2Unsigned((Byte) value);
			case ShortClass:
				return toDouble((Short) value);
			case IntClass:
				return toDouble((Integer) value);
			case LongClass:
				return toDouble((Long) value);
			case FloatClass:
				return toDouble((Float) value);
			case DoubleClass:
				return toDouble((Double) value);
			case DecimalClass:
				return toDouble((DecimalValue) value);
			case DateTimeClass:
				return toDouble((DateTime2) value);
			case StringClass:
				return toDouble((String) value, provider);
		}
		return ((ValueReader) value).readDouble(provider);
	}

	public static double toDouble2Unsigned(Byte value) {
		return value & 0xff;
	}

	public static double toDouble2(Byte value) {
		return value;
	}

	public static double toDouble(Short value) {
		return value;
	}

	public static double toDouble(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
	}

	public static double toDouble(Integer value) {
		return value;
	}

	public static double toDouble(Long value) {
		return value;
	}

	public static double toDouble(Float value) {
		return value;
	}

	public static double toDouble(Double value) {
		return value;
	}

	public static double toDouble(DecimalValue value) {
		return DecimalValue.toDouble(value);
	}

	public static double toDouble(String text) {
		return text == null ? 0.0 : DoubleHelper.parse(text, CultureInfo2.getCurrent());
	}

	public static double toDouble(String text, IFormatProvider2 provider) {
		return text == null ? 0.0 : DoubleHelper.parse(text, 231, provider);
	}

	public static double toDouble(Boolean value) {
		return value ? 1 : 0;
	}

	public static double toDouble(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
	}

	public static DecimalValue toDecimal(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return DecimalValue.Zero;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toDecimal((Boolean) value);
			case CharClass:
				return toDecimal((Character) value);
			case ByteClass:
				return toDecimal((Byte) value);
			case ShortClass:
				return toDecimal((Short) value);
			case IntClass:
				return toDecimal((Integer) value);
			case LongClass:
				return toDecimal((Long) value);
			case FloatClass:
				return toDecimal((Float) value);
			case DoubleClass:
				return toDecimal((Double) value);
			case DecimalClass:
				return toDecimal((DecimalValue) value);
			case DateTimeClass:
				return toDecimal((DateTime2) value);
			case StringClass:
				return toDecimal((String) value, provider);
		}
		return ((ValueReader) value).readDate(provider);
	}

	public static DecimalValue toDecimal(Boolean value) {
		return DecimalValue.fromInt(value ? 1 : 0);
	}

	public static DecimalValue toDecimal(Byte value) {
		return DecimalValue.fromByte(value);
	}

	public static DecimalValue toDecimal2(Byte value) {
		return DecimalValue.fromSByte(value);
	}

	public static DecimalValue toDecimal(Short value) {
		return DecimalValue.fromShort(value);
	}

	public static DecimalValue toDecimal(Character value) {
		throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
	}

	public static DecimalValue toDecimal(DateTime2 value) {
		throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
	}

	public static DecimalValue toDecimal(Integer value) {
		return DecimalValue.fromInt(value);
	}

	public static DecimalValue toDecimal(Long value) {
		return DecimalValue.fromInt64(value);
	}

	public static DecimalValue toDecimal(Float value) {
		return DecimalValue.fromSingle(value);
	}

	public static DecimalValue toDecimal(Double value) {
		return DecimalValue.fromDouble(value);
	}

	public static DecimalValue toDecimal(DecimalValue value) {
		return value;
	}

	public static DecimalValue toDecimal(String text) {
		return text == null ? DecimalValue.Zero : DecimalValue.parseDecimal(text, CultureInfo2.getCurrent());
	}

	public static DecimalValue toDecimal(Object value) {
		return value == null ? DecimalValue.Zero : toDecimal(value, CultureInfo2.getCurrent());
	}

	public static DecimalValue toDecimal(String text, IFormatProvider2 provider) {
		return text == null ? DecimalValue.Zero : DecimalValue.parse(text, 111, provider);
	}

	public static DateTime2 toDateTime(DateTime2 value) {
		return value;
	}

	public static DateTime2 toDateTime(Object value) {
		return toDateTime(value, CultureInfo2.getCurrent());
	}

	public static DateTime2 toDateTime(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return DateTime2.MinValue.copy();
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toDateTime((Boolean) value);
			case CharClass:
				return toDateTime((Character) value);
			case ByteClass:
				return toDateTime2((Byte) value);
			case ShortClass:
				return toDateTime((Short) value);
			case IntClass:
				return toDateTime((Integer) value);
			case LongClass:
				return toDateTime((Long) value);
			case FloatClass:
				return toDateTime((Float) value);
			case DoubleClass:
				return toDateTime((Double) value);
			case DecimalClass:
				return toDateTime((DecimalValue) value);
			case DateTimeClass:
				return toDateTime((DateTime2) value);
			case StringClass:
				return toDateTime((String) value, provider);
		}
		return ((ValueReader) value).readDateTime(provider);
	}

	public static DateTime2 toDateTime(String text) {
		if (text == null) {
			return new DateTime2(0L);
		}
		return DateTime2.parse(text, CultureInfo2.getCurrent());
	}

	public static DateTime2 toDateTime(String text, IFormatProvider2 provider) {
		if (text == null) {
			return new DateTime2(0L);
		}
		return DateTime2.parse(text, provider);
	}

	public static DateTime2 toDateTime2(Byte value) {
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

	public static DateTime2 toDateTime(DecimalValue value) {
		throw new InvalidCastException2("Invalid cast from 'Decimal' to 'DateTime'.");
	}

	public static String toText(Object value) {
		return toText(value, null);
	}

	public static String toText(Object value, IFormatProvider2 provider) {
		if (value == null) {
			return StringUtils.EMPTY;
		}
		switch (getTypeCode(value)) {
			case BooleanClass:
				return toText((Boolean) value, provider);
			case CharClass:
				return toText((Character) value, provider);
			case ByteClass:
				return toText((Byte) value, provider);
			case ShortClass:
				return toText((Short) value, provider);
			case IntClass:
				return toText((Integer) value, provider);
			case LongClass:
				return toText((Long) value, provider);
			case FloatClass:
				return toText((Float) value, provider);
			case DoubleClass:
				return toText((Double) value, provider);
			case DecimalClass:
				return toText((DecimalValue) value, provider);
			case DateTimeClass:
				return toText((DateTime2) value, provider);
			case StringClass:
				return toText((String) value, provider);
		}

		ValueReader valueReader = TypeUtils.tryCast(value, ValueReader.class);
		if (valueReader != null) {
			return valueReader.readString(provider);
		}

		IConvertible convertible = TypeUtils.tryCast(value, IConvertible.class);
		if (convertible != null) {
			return convertible.convertToString(null, provider);
		}

		if (value != null) {
			return value.toString();
		}

		return StringUtils.EMPTY;
	}

	public static String toStringWithBase(int value, int radix) {
		if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
			throw new ArgumentException2("Invalid Base.");
		}
		String result = (radix == 10) ? Integer.toString(value, radix) : Long.toString(value & 0xFFFFFFFFL, radix);
		return result;
	}

	public static String toText(Boolean value) {
		return BoolHasher.boolToString(value);
	}

	public static String toText(Boolean value, IFormatProvider2 provider) {
		return BoolHasher.boolToString(value);
	}

	public static String toText(Character value) {
		return Character.toString(value);
	}

	public static String toText(Character value, IFormatProvider2 provider) {
		return Character.toString(value);
	}

	public static String toText(Byte value) {
		return toText(Integer.valueOf(value & 0xff), CultureInfo2.getCurrent());
	}

	public static String toText2(Byte value) {
		return toText2(value, CultureInfo2.getCurrent());
	}

	public static String toStringWithBase(byte value, int radix) {
		if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
			throw new ArgumentException2("Invalid Base.");
		}
		String result = Integer.toString(value & 0xff, radix);
		if ((radix != 10) && (result.startsWith("-"))) {
			result = result.substring(1);
		}
		return result;
	}

	public static String toStringWithBase(short value, int radix) {
		if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
			throw new ArgumentException2("Invalid Base.");
		}
		String result = Integer.toString((radix == 10) ? value : (value & 0xFFFF), radix);
		return result;
	}

	public static String toStringWithBase(long value, int radix) {
		if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
			throw new ArgumentException2("Invalid Base.");
		}
		String result = Long.toString(value, radix);
		if ((radix != 10) && (result.startsWith("-"))) {
			result = result.substring(1);
		}
		return result;
	}

	public static String toText(Byte value, IFormatProvider2 provider) {
		return ByteFormatter.format(value, provider);
	}

	public static String toText2(Byte value, IFormatProvider2 provider) {
		return SByteFormatter.format(value, provider);
	}

	public static String toText(Short value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(Short value, IFormatProvider2 provider) {
		return Int16Formatter.format(value, provider);
	}

	public static String toText(Integer value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(Integer value, IFormatProvider2 provider) {
		return IntFormatter.format(value, provider);
	}

	public static String toText(Long value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(Long value, IFormatProvider2 provider) {
		return LongHelper.format(value, provider);
	}

	public static String toText(Float value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(Float value, IFormatProvider2 provider) {
		return toText(Double.valueOf((double) value), provider);
	}

	public static String toText(Double value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(Double value, IFormatProvider2 provider) {
		return DoubleHelper.format(value, provider);
	}

	public static String toText(DecimalValue value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(DecimalValue value, IFormatProvider2 provider) {
		return value.format((String) null, provider);
	}

	public static String toText(DateTime2 value) {
		return toText(value, CultureInfo2.getCurrent());
	}

	public static String toText(DateTime2 value, IFormatProvider2 provider) {
		return value.format((String) null, provider);
	}

	public static String toText(String value) {
		return value;
	}

	public static String toText(String value, IFormatProvider2 provider) {
		return value;
	}

	public static byte[] getBytesFromString(String source)
			throws InvalidItemFormatException {
		byte[] result = Base64Decoder.decode(source);
		if (result == null) {
			throw new InvalidItemFormatException("The string contains invalid characters");
		}
		return result;
	}

	public static byte[] getBytesFromChars(char[] inValue, int index, int length) {
		return getBytesFromString(StringUtils.fromChars(inValue, index, length));
	}

	public static int getTypeCodeValue(Object value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}
		switch (getTypeCode(value)) {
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
		}
		throw new NotImplementedException2();
	}

	public static int encodeToChars(byte[] inArray, int startIndex, int length, char[] outArray,
			int outOffset) {
		throw new NotImplementedException2();
	}

	public static int encodeToChars(byte[] inArray, int startIndex, int length, char[] outArray,
			int outOffset, int options) {
		throw new NotImplementedException2();
	}

	public static String toBase64String(byte[] inArray) {
		if (inArray == null) {
			throw new ArgumentNullException2("inArray");
		}
		return toBase64String(inArray, 0, inArray.length);
	}

	public static String toBase64String(byte[] inArray, int offset, int length) {
		if (inArray == null) {
			throw new ArgumentNullException2("inArray");
		}
		if ((offset < 0) || (length < 0)) {
			throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
		}
		if (offset > inArray.length - length) {
			throw new ArgumentOutOfRangeException2("offset + length > array.Length");
		}
		byte[] bytes = encodeBase64(inArray, offset, length);

		return Encoding2.getASCII().getString(bytes);
	}

	static void encodeBlock(byte[] input, int inOffset, int length, byte[] output, int outOffset) {
		byte[] bytes = base64Alphabet;
		int value = input[inOffset] & 0xFF;
		int value2 = input[(inOffset + 1)] & 0xFF;
		int value3 = input[(inOffset + 2)] & 0xFF;
		output[(outOffset + 0)] = bytes[value >> 2];
		output[(outOffset + 1)] = bytes[(value << 4 & 0x30 | value2 >> 4)];
		output[(outOffset + 2)] = bytes[(value2 << 2 & 0x3C | value3 >> 6)];
		output[(outOffset + 3)] = bytes[(value3 & 0x3F)];

	}

	public static byte[] encodeBase64(byte[] inArray, int offset, int length) {
		int bytesLen = length / bytesPerGroup;
		int groupLen = length % bytesPerGroup;
		int charsLen = length != 0 ? (length + bytesPerGroup - 1) / bytesPerGroup * charsPerGroup : 0;
		byte[] chars = new byte[charsLen];
		int j = 0;
		int i;
		for (i = 0; i < bytesLen; i++) {
			encodeBlock(inArray, offset, bytesPerGroup, chars, j);
			offset += bytesPerGroup;
			j += charsPerGroup;
		}
		byte[] bytes = base64Alphabet;
		switch (groupLen) {
			case 1:
				int value = inArray[offset] & 0xFF;
				chars[(j + 0)] = bytes[(value >> 2)];
				chars[(j + 1)] = bytes[(value << 4 & 0x30)];
				chars[(j + 2)] = 61;
				chars[(j + 3)] = 61;
				break;
			case 2:
				value = inArray[offset] & 0xFF;
				int value2 = inArray[(offset + 1)] & 0xFF;
				chars[(j + 0)] = bytes[(value >> 2)];
				chars[(j + 1)] = bytes[(value << 4 & 0x30 | value2 >> 4)];
				chars[(j + 2)] = bytes[(value2 << 2 & 0x3C)];
				chars[(j + 3)] = 61;
		}
		return chars;
	}

	public static String toBase64String(byte[] inArray, int offset) {
		if (inArray == null) {
			throw new ArgumentNullException2("inArray");
		}
		return toBase64String(inArray, 0, inArray.length, offset);
	}

	public static String toBase64String(byte[] inArray, int offset, int length, int insertLineBreaks) {
		if (inArray == null) {
			throw new ArgumentNullException2("inArray");
		}
		if ((offset < 0) || (length < 0)) {
			throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
		}
		if (offset > inArray.length - length) {
			throw new ArgumentOutOfRangeException2("offset + length > array.Length");
		}
		if (length == 0) {
			return StringUtils.EMPTY;
		}
		if (insertLineBreaks == 1) {
			return encodeBase64Lines(inArray, offset, length).toString();
		}
		byte[] bytes = encodeBase64(inArray, offset, length);

		return Encoding2.getASCII().getString(bytes);
	}

	static StringBuilder encodeBase64Lines(byte[] inArray, int offset, int length) {
		StringBuilder result = new StringBuilder();
		int linesCount = length / bytesPerLine;
		int linesLen = length % bytesPerLine;
		for (int index = 0; index < linesCount; index++) {
			byte[] bytes = encodeBase64(inArray, offset, bytesPerLine);
			result.append(Encoding2.getASCII().getString(bytes));
			result.append("\r\n");
			offset += bytesPerLine;
		}
		if (linesLen == 0) {
			int shift = Environment2.lineSeparator.length();
			result.delete(result.length() - shift, result.length());
		} else {
			byte[] bytes = encodeBase64(inArray, offset, linesLen);
			result.append(Encoding2.getASCII().getString(bytes));
		}
		return result;
	}

	public static boolean isUnsupported(Object value) {
		throw new NotImplementedException2();
	}

	public static Object convertTo(Object value, Type2 conversionType) {
		if ((value != null) && (conversionType == null)) {
			throw new ArgumentNullException2("conversionType");
		}
		CultureInfo2 currentThreadCurrentCulture = CultureInfo2.getCurrent();
		IFormatProvider2 provider = null;
		if (conversionType == TypeUtils.typeOf(DateTime2.class)) {
			provider = currentThreadCurrentCulture.getDateTimeFormat();
		} else {
			provider = currentThreadCurrentCulture.getNumberFormat();
		}

		return convertValue(value, conversionType, provider, true);
	}

	public static Object convertTo(Object value, int conversionTypeCode) {
		CultureInfo2 currentThreadCurrentCulture = CultureInfo2.getCurrent();
		Type2 targetType = getTypeFromCode(conversionTypeCode);
		IFormatProvider2 provider = null;
		if (targetType == TypeUtils.typeOf(DateTime2.class)) {
			provider = currentThreadCurrentCulture.getDateTimeFormat();
		} else {
			provider = currentThreadCurrentCulture.getNumberFormat();
		}

		return convertValue(value, targetType, provider, true);
	}

	public static Object convertTo(Object value, Type2 targetType, IFormatProvider2 provider) {
		if ((value != null) && (targetType == null)) {
			throw new ArgumentNullException2("conversionType");
		}
		return convertValue(value, targetType, provider, true);
	}

	public static Object convertTo(Object value, int conversionTypeCode, IFormatProvider2 provider) {
		return convertValue(value, getTypeFromCode(conversionTypeCode), provider, true);
	}

	private static Type2 getTypeFromCode(int typeCode) {
		switch (typeCode) {
			case 17:
				return null;
			case 0:
				return null;
			case 1:
				return TypeUtils.typeOf(Object.class);
			case 2:
				return TypeUtils.typeOf(DBNull.class);
			case 3:
				return TypeUtils.typeOf(Boolean.class);
			case 4:
				return TypeUtils.typeOf(CharHelper.class);
			case 5:
			case 6:
				return TypeUtils.typeOf(Byte.class);
			case 7:
			case 8:
				return TypeUtils.typeOf(Short.class);
			case 9:
			case 10:
				return TypeUtils.typeOf(Integer.class);
			case 11:
			case 12:
				return TypeUtils.typeOf(Long.class);
			case 13:
				return TypeUtils.typeOf(Float.class);
			case 14:
				return TypeUtils.typeOf(Double.class);
			case 15:
				return TypeUtils.typeOf(DecimalValue.class);
			case 16:
				return TypeUtils.typeOf(DateTime2.class);
			case 18:
				return TypeUtils.typeOf(String.class);
		}
		throw new ArgumentException2("typeCode");
	}

	private static Object convertValue(Object value, Type2 conversionType, IFormatProvider2 provider, boolean throwOnError) {
		if (value == null) {
			if ((conversionType != null) && (conversionType.isValueType())) {
				throw new InvalidCastException2("Null object can not be converted to a value type.");
			}
			return null;
		}
		if (conversionType == null) {
			throw new InvalidCastException2("Cannot cast to destination type.");
		}
		if (TypeUtils.typeOf(value.getClass()) == conversionType) {
			return value;
		}
		if (conversionType == null) {
			throw new ArgumentNullException2();
		}
		if (conversionType == getTypeFromCode(1)) {
			return value;
		}
		if (conversionType == getTypeFromCode(2)) {
			throw new InvalidCastException2("Cannot cast to DBNull, it's not IConvertible");
		}
		if (conversionType == getTypeFromCode(3)) {
			return Boolean.valueOf(toBoolean(value, provider));
		}
		if (conversionType == getTypeFromCode(4)) {
			return Character.valueOf(toChar(value, provider));
		}
		if (conversionType == getTypeFromCode(5)) {
			return Byte.valueOf(toSByte(value, provider));
		}
		if (conversionType == getTypeFromCode(6)) {
			return Byte.valueOf(toByte(value, provider));
		}
		if (conversionType == getTypeFromCode(7)) {
			return Short.valueOf(toInt16(value, provider));
		}
		if (conversionType == getTypeFromCode(8)) {
			return Integer.valueOf(toUInt16(value, provider));
		}
		if (conversionType == getTypeFromCode(9)) {
			return Integer.valueOf(toInt32(value, provider));
		}
		if (conversionType == getTypeFromCode(10)) {
			return Long.valueOf(toUInt32(value, provider));
		}
		if (conversionType == getTypeFromCode(11)) {
			return Long.valueOf(toInt64(value, provider));
		}
		if (conversionType == getTypeFromCode(12)) {
			return Long.valueOf(toUInt64(value, provider));
		}
		if (conversionType == getTypeFromCode(13)) {
			return Float.valueOf(toSingle(value, provider));
		}
		if (conversionType == getTypeFromCode(14)) {
			return Double.valueOf(toDouble(value, provider));
		}
		if (conversionType == getTypeFromCode(15)) {
			return toDecimal(value, provider);
		}
		if (conversionType == getTypeFromCode(16)) {
			return toDateTime(value, provider);
		}
		if (conversionType == getTypeFromCode(18)) {
			return toText(value, provider);
		}
		if (throwOnError) {
			return value;
		}
		throw new InvalidCastException2("Value is not a convertible object: " + TypeUtils.typeOf(value.getClass()).toString() + " to " + conversionType.getName());
	}

}
