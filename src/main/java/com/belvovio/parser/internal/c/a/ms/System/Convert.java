/*
 * Converts between Java boxed values, Strings, and this library's Decimal and DateTime types, and
 * encodes bytes as Base64. Each target type has a dispatcher taking an Object and an
 * IFormatProvider. The dispatcher sorts the runtime class with getType by exact class match and
 * hands the value to a typed overload; classes it doesn't list are cast to IConvertible. Unsigned
 * targets travel in wider or same-width Java types (UInt16 in int, UInt32 and UInt64 in long).
 * Methods ending in _SByte read a Java Byte as signed, while plain Byte overloads such as
 * toInt32(Byte) read it as 0..255. Fractional sources reach the narrow integer targets through the
 * half-to-even rounding of toInt32(Double). The only shared state is the public EncodeTable array
 * that the Base64 encoders read.
 */
package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.core.System.Base64Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

@SuppressWarnings({"java:S1192"})
public class Convert {

    // One constant for each runtime class the dispatchers recognise, each holding the exact Class
    // it matches. ObjectClass matches plain Object instances and is also the fallback getType
    // returns for every class not listed.
    private enum ConvertTypes {
        BooleanClass(Boolean.class), CharClass(Character.class), ByteClass(Byte.class), ShortClass(Short.class), IntClass(Integer.class),
        LongClass(Long.class), FloatClass(Float.class), DoubleClass(Double.class), DecimalClass(Decimal.class),
        StringClass(String.class), DateTimeClass(DateTime.class), ObjectClass(Object.class);

        private final Class<?> clazz;

        ConvertTypes(Class<?> clazz) {
            this.clazz = clazz;
        }
    }

    // Scans values() in declaration order and compares with equals on getClass(), so only an exact
    // class match counts; any other class yields ObjectClass. The value must be non-null because
    // getClass is called, which is why every caller tests for null first.
    private static ConvertTypes getType(Object value) {
        for (ConvertTypes types : ConvertTypes.values()) {
            if (types.clazz.equals(value.getClass())) {
                return types;
            }
        }
        return ConvertTypes.ObjectClass;
    }

    // Always throws. Its return type is void, so a caller still needs its own return statement
    // after the call.
    private static void throwNotImplementedException() {
        throw new NotImplementedException();
    }

    /**
     * <p>
     * Converts a value to a Boolean using the specified formatting information.
     * </p>
     *
     * @param value The input value
     * @param provider The format provider, passed on for strings and other
     * convertible values
     * @return A Boolean that is equivalent to value, or false if value is null.
     */
    public static boolean toBoolean(Object value, IFormatProvider provider) {
        // Null gives false before getType runs, since getType needs a non-null value. Each case
        // casts to the matched class and calls its typed overload. The default case casts to
        // IConvertible, so a plain Object or any unlisted class that doesn't implement it fails
        // with ClassCastException. The other dispatchers below follow this same shape.
        if (value == null) {
            return false;
        }

        switch (getType(value)) {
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
                return toBoolean((Decimal) value);
            case DateTimeClass:
                return toBoolean((DateTime) value);
            case StringClass:
                return toBoolean((String) value, provider);
            default:
                return ((IConvertible) value).toBoolean(provider);
        }
    }

    /**
     * <p>
     * Returns the value of a Boolean
     * </p>
     *
     * @param value A Boolean value
     * @return value
     */
    public static boolean toBoolean(Boolean value) {
        return value;
    }

    /**
     * <p>
     * Converts a SByte value to an equivalent Boolean value.
     * </p>
     *
     * @param value The SByte value to convert
     * @return true if value is non-zero; otherwise, false.
     */
    public static boolean toBoolean(Byte value) {
        // Reads the byte as signed, but any non-zero bit pattern gives true either way, so (byte)
        // -1 is true.
        return (value.byteValue()) != 0;
    }

    /**
     * <p>
     * Converts a Char value to the equivalent Boolean value.
     * </p>
     *
     * @param value The Char value to convert
     * @return Nothing. This conversion is not supported.
     * @throws InvalidCastException InvalidCastException
     */
    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    /**
     * <p>
     * Converts a DateTime value to the equivalent Boolean value.
     * </p>
     *
     * @param value The DateTime value to convert.
     * @return Nothing. This conversion is not supported.
     * @throws InvalidCastException InvalidCastException.
     */
    public static boolean toBoolean(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value) {
        // Unboxes and compares with zero, so a null Short throws NullPointerException instead of
        // returning false.
        return (value != 0);
    }

    public static boolean toBoolean(Integer value) {
        return (value != 0);
    }

    public static boolean toBoolean(Long value) {
        return (value != 0);
    }

    /**
     * <p>
     * Converts the String representation of a boolean value to a boolean value.
     * </p>
     *
     * @param value A String containing the value to convert
     * @return The parsed Boolean value, or false if value is null.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }

        return BooleanExtensions.parse(value);
    }

    // The float is compared with int 0 after widening. NaN is unequal to zero and gives true,
    // while -0.0f equals zero and gives false.
    public static boolean toBoolean(Float value) {
        return (value != 0);
    }

    public static boolean toBoolean(Double value) {
        return (value != 0);
    }

    // The result depends on how Decimal.equals compares the value against the shared Zero
    // constant.
    public static boolean toBoolean(Decimal value) {
        return !value.equals(Decimal.Zero);
    }

    public static boolean toBoolean(Object value) {
        // Uses the current culture, though only the String branch reaches the provider, and the
        // String overloads don't read it.
        return toBoolean(value, CultureInfo.getCurrentCulture());
    }

    /*
     * BOOLEANS: the provider is not used
     */
    public static boolean toBoolean(String value, IFormatProvider provider) {
        // Null gives false here, whereas toChar(String) throws for null. Every other input follows
        // BooleanExtensions.parse.
        if (value == null) {
            return false;
        }

        return BooleanExtensions.parse(value);
    }

    /*
     * CHARS:
     */
    public static char toChar(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toChar((Boolean) value);
            case CharClass:
                return toChar((Character) value);
            case ByteClass:
                return toChar((Byte) value);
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
                return toChar((Decimal) value);
            case DateTimeClass:
                return toChar((DateTime) value);
            case StringClass:
                return toChar((String) value, provider);
            default:
                return ((IConvertible) value).toChar(provider);
        }
    }

    public static char toChar(Boolean value) {
        // Boolean has no char form, so this always throws InvalidCastException.
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    public static char toChar_SByte(Byte value) {
        // Signed reading: any negative byte throws OverflowException, so results stay in 0..127.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.byteValue();
    }

    public static char toChar(Byte value) {
        // Unsigned reading: masking with 0xFF turns -1 into 255, so every byte converts without
        // error.
        return (char) (value.byteValue() & 0xFF);
    }

    public static char toChar(Short value) {
        // Only negatives are refused. Every non-negative short fits in char's range of 0..65535,
        // so no upper check is needed.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.shortValue();
    }

    public static char toChar(Integer value) {
        // Accepts 0..65535 (Character.MAX_VALUE). Both 65536 and -1 throw OverflowException.
        if ((value < 0) || (value > (int) Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.intValue();
    }

    public static char toChar(Long value) {
        // Same window as the Integer overload, checked in long arithmetic so that values beyond
        // int range are refused too.
        if ((value < 0) || (value > (long) Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.longValue();
    }

    public static char toChar(String value) {
        // Null throws ArgumentNullException here, while toChar(Object) returns 0 for null. The
        // length must be exactly one: "" and "ab" both throw FormatException, and so does a
        // surrogate pair, because it has length 2.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException();
        }

        return value.charAt(0);
    }

    public static char toChar(Float value) {
        // Float, Double and Decimal have no char form, so each of these three overloads always
        // throws.
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(Decimal value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static char toChar(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char toChar(Object value) {
        // Null returns char 0 before the current culture is looked up.
        if (value == null) {
            return (char) 0;
        }
        return toChar(value, CultureInfo.getCurrentCulture());
    }

    public static char toChar(String value, IFormatProvider provider) {
        // Same rules as toChar(String), but the FormatException carries a message. The provider is
        // never read.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }

        return value.charAt(0);
    }

    public static byte toByte(Object value) {
        // The result is a Java byte, so the unsigned values 128..255 come back as negative
        // numbers; callers that want 0..255 must mask with 0xFF.
        return toByte(value, CultureInfo.getCurrentCulture());
    }

    /*
     * SBYTES:
     */
    public static byte toSByte(Object value) {
        return toSByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toSByte(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte goes to toSByte_SByte, which treats it as already signed and
        // lets every byte through; toSByte(Byte) would refuse negatives.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toSByte((Boolean) value);
            case CharClass:
                return toSByte((Character) value);
            case ByteClass:
                return toSByte_SByte((Byte) value);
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
                return toSByte((Decimal) value);
            case DateTimeClass:
                return toSByte((DateTime) value);
            case StringClass:
                return toSByte((String) value, provider);
            default:
                return ((IConvertible) value).toSByte(provider);
        }
    }

    public static byte toSByte(Boolean value) {
        return (value.booleanValue() ? (byte) 1 : (byte) 0);
    }

    public static byte toSByte(Byte value) {
        // Masking maps negative bytes to 128..255, which are above Byte.MAX_VALUE (127), so only
        // 0..127 pass. For example, (byte) -1 masks to 255 and throws.
        if ((value.byteValue() & 0xFF) > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return value;
    }

    public static byte toSByte_SByte(Byte value) {
        // No check is needed: a Java byte already lies in the signed range -128..127.
        return value;
    }

    public static byte toSByte(Character value) {
        // char is unsigned, so only the upper bound of 127 needs checking.
        if (value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return (byte) value.charValue();
    }

    public static byte toSByte(Short value) {
        // Accepts -128..127. For example, 200 throws and -5 gives -5.
        if ((value < Byte.MIN_VALUE) || (value > Byte.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return value.byteValue();
    }

    public static byte toSByte(Integer value) {
        if ((value < Byte.MIN_VALUE) || (value > Byte.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return value.byteValue();
    }

    public static byte toSByte(Long value) {
        if ((value < Byte.MIN_VALUE) || (value > Byte.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return value.byteValue();
    }

    public static byte toSByte_UInt64(final Long value) {
        // Compares through UInt64Extensions.compareTo against 127 (Byte.MAX_VALUE & 0xFF). Values
        // it orders above that limit throw; all others are narrowed with byteValue.
        if (UInt64Extensions.compareTo(value, (long) (Byte.MAX_VALUE & 0xFF)) > 0) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }

        return value.byteValue();
    }

    public static byte toSByte(Float value) {
        // The cast to double, followed by boxing, selects toSByte(Double), so a Float is rounded
        // exactly as a Double would be.
        return toSByte((double) value);
    }

    public static byte toSByte(Double value) {
        // Rounds half to even through toInt32(Double), then range-checks the result as an Integer.
        // For example, 126.5 gives 126, 127.5 rounds up to 128 and throws, and -128.5 stays at the
        // even -128 and passes.
        return toSByte(toInt32(value));
    }

    public static byte toSByte(Decimal value) {
        // Goes through toInt32(Decimal), which converts to double first, so Decimal gets the same
        // rounding and the same range check.
        return toSByte(toInt32(value));
    }

    public static byte toSByte(String value) {
        // Null gives 0 here, whereas the provider overload throws ArgumentNullException, so this
        // test must stay ahead of the call.
        if (value == null) {
            return 0;
        }

        return toSByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toSByte(String value, IFormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // SByteExtensions.parse applies the parsing rules and range errors, using the fixed
        // argument 7 and the given provider.
        return SByteExtensions.parse(value, 7, provider);
    }

    public static byte toSByte(String value, int fromBase) {
        // Null has to return before check, because check calls equals on the string.
        if (value == null) {
            return 0;
        }

        // Java passes references by value, so check gets a one-element array through which it can
        // return the string with any '+' or "0x" removed. value is then reloaded from the array.
        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        int num;
        try {
            // A malformed digit string, or a value outside int range, raises
            // NumberFormatException. It is rethrown as FormatException with the same message.
            num = Integer.parseInt(value, fromBase);
        } catch (final NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        // Outside base 10, any result from 0 to 0xFF is accepted and read as two's complement:
        // "ff" in base 16 gives 255, cast to -1, and "80" gives -128. In base 10 only -128..127
        // pass, so "200" throws. check refuses a leading '-' outside base 10.
        if (((fromBase != 10) && (num <= 0x000000ff))
                || ((num >= Byte.MIN_VALUE) && (num <= Byte.MAX_VALUE))) {
            return (byte) num;
        }

        throw new OverflowException("Value was either too large or too small for a signed byte.");
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static byte toSByte(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    public static byte toByte(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte goes to toByte(Byte), which returns its bits unchanged; in
        // this unsigned view, -1 stands for 255.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toByte((Boolean) value);
            case CharClass:
                return toByte((Character) value);
            case ByteClass:
                return toByte((Byte) value);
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
                return toByte((Decimal) value);
            case DateTimeClass:
                return toByte((DateTime) value);
            case StringClass:
                return toByte((String) value, provider);
            default:
                return ((IConvertible) value).toByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    public static byte toByte(Byte value) {
        return value;
    }

    public static byte toByte_SByte(Byte value) {
        // Signed reading: any negative byte throws OverflowException, so only 0..127 pass.
        if (value.byteValue() < 0) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return value;
    }

    public static byte toByte(Character value) {
        // Character.MAX_VALUE & 0xFF is 255, so any char above 255 throws, while 'A' (65) passes.
        // The mask on the returned value leaves accepted chars unchanged.
        if (value.charValue() > (Character.MAX_VALUE & 0xFF)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return (byte) (value.charValue() & 0xFF);
    }

    public static byte toByte(Short value) {
        // Accepts 0..255. Casting 200 gives the Java byte -56, which reads back as 200 when taken
        // as unsigned.
        if ((value < 0) || (value > 0xFF)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return (byte) (value & 0xFF);
    }

    public static byte toByte(Integer value) {
        if ((value < 0) || (value > 0xFF)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return (byte) (value & 0xFF);
    }

    public static byte toByte(Long value) {
        // Same 0..255 window, checked in long arithmetic so large longs can't wrap into range.
        if ((value < 0) || (value > 0xFFL)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return (byte) (value & 0xFF);
    }

    public static byte toByte(Float value) {
        return toByte((double) value);
    }

    public static byte toByte(Double value) {
        // Rounds half to even before the 0..255 check. For example, 254.5 gives 254 and 255.5
        // rounds to 256 and throws. -0.5 gives 0, because intValue truncates toward zero and 0 is
        // even.
        return toByte(toInt32(value));
    }

    public static byte toByte(Decimal value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(String value) {
        // Uses the current culture; null reaches the provider overload, which returns 0.
        return toByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toByte(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // Keeps only the low 8 bits of the parse result before the cast. Range checking is left to
        // ByteExtensions.parse.
        return (byte) (ByteExtensions.parse(value, provider) & 0xFF);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static byte toByte(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static byte toByte(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        int num;
        try {
            // Convert.parseInt strips one leading '+' before calling Integer.parseInt.
            num = Convert.parseInt(value, fromBase);
        } catch (final NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        // Unlike toSByte(String, int), the window is 0..255 in every base. So "ff" in base 16
        // passes, "100000000" in base 2 (256) throws, and "-1" in base 10 throws. The returned
        // byte holds 128..255 as negative Java values.
        if ((num < 0) || (num > 255)) {
            throw new com.belvovio.parser.internal.c.a.ms.System.OverflowException("Value was either too large or too small for an unsigned byte.");
        }

        return (byte) num;
    }

    /*
     * INT16S:
     */
    public static short toInt16(Object value) {
        return toInt16(value, CultureInfo.getCurrentCulture());
    }

    public static short toInt16(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte goes through toInt16(Byte), so it is read as unsigned.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toInt16((Boolean) value);
            case CharClass:
                return toInt16((Character) value);
            case ByteClass:
                return toInt16((Byte) value);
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
                return toInt16((Decimal) value);
            case DateTimeClass:
                return toInt16((DateTime) value);
            case StringClass:
                return toInt16((String) value, provider);
            default:
                return ((IConvertible) value).toInt16(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return value ? (short) 1 : (short) 0;
    }

    public static short toInt16(Character value) {
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }

        return (short) value.charValue();
    }

    public static short toInt16(Byte value) {
        // Unsigned reading: (byte) -1 gives 255. toInt16_SByte below keeps the sign and gives -1.
        return (short) (value.byteValue() & 0xFF);
    }

    public static short toInt16_SByte(Byte value) {
        return (short) value.byteValue();
    }

    public static short toInt16(Integer value) {
        // Accepts -32768..32767; for example, 40000 throws.
        if ((value < Short.MIN_VALUE) || (value > Short.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16(Long value) {
        if ((value < Short.MIN_VALUE) || (value > Short.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short toInt16_UInt64(final Long value) {
        // Compares through UInt64Extensions.compareTo against 32767. Values it orders above that
        // limit throw; all others are narrowed with shortValue.
        if (UInt64Extensions.compareTo(value, (long) Short.MAX_VALUE) > 0) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return toInt16((double) value);
    }

    public static short toInt16(Double value) {
        // Rounds half to even through toInt32(Double) first, so 32766.5 gives 32766 and 32767.5
        // rounds to 32768 and throws.
        return toInt16(toInt32(value));
    }

    public static short toInt16(Decimal value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(String value) {
        return toInt16(value, CultureInfo.getCurrentCulture());
    }

    public static short toInt16(String value, IFormatProvider provider) {
        // Null gives 0. Otherwise Int16Extensions.parse runs with the fixed argument 7 and the
        // provider.
        if (value == null) {
            return 0;
        }

        return Int16Extensions.parse(value, 7, provider);
    }

    public static short toInt16(String value, int radix) {
        if (value == null) {
            return 0;
        }

        String[] holder = new String[]{value};
        check(holder, radix);
        value = holder[0];

        int num;
        try {
            num = Convert.parseInt(value, radix);
        } catch (final NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        // Outside base 10, any result from 0 to 0xFFFF is accepted and read as two's complement:
        // "ffff" in base 16 gives -1 and "8000" gives -32768. In base 10 only -32768..32767 pass.
        if (((radix != 10) && (num <= 0x0000ffff))
                || ((num >= Short.MIN_VALUE) && (num <= Short.MAX_VALUE))) {
            return (short) num;
        }
        throw new OverflowException("Value was either too large or too small for an Int16.");
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static short toInt16(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /*
     * UINT16S:
     */
    public static int toUInt16(Object value) {
        return toUInt16(value, CultureInfo.getCurrentCulture());
    }

    public static int toUInt16(Object value, IFormatProvider provider) {
        // Null gives 0. UInt16 results travel in an int holding 0..65535.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toUInt16((Boolean) value);
            case CharClass:
                return toUInt16((Character) value);
            case ByteClass:
                return toUInt16((Byte) value);
            case ShortClass:
                return toUInt16((Short) value);
            case IntClass:
                return toUInt16((Integer) value);
            case LongClass:
                return toUInt16((Long) value);
            case FloatClass:
                return toUInt16((Float) value);
            case DoubleClass:
                return toUInt16((Double) value);
            case DecimalClass:
                return toUInt16((Decimal) value);
            case DateTimeClass:
                return toUInt16((DateTime) value);
            case StringClass:
                return toUInt16((String) value, provider);
            default:
                return ((IConvertible) value).toUInt16(provider);
        }
    }

    public static int toUInt16(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    public static int toUInt16(Character value) {
        // Every char already lies in 0..65535, so no check is needed.
        return value.charValue();
    }

    public static int toUInt16(Byte value) {
        return value.byteValue() & 0xFF;
    }

    public static int toUInt16_SByte(Byte value) {
        // Signed reading: negatives throw, so results are 0..127. The Byte overload above reads
        // the byte as unsigned and gives 0..255.
        if (value.byteValue() < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.byteValue();
    }

    public static int toUInt16(Short value) {
        // Negative shorts throw; every non-negative short fits below 65535.
        if (value.shortValue() < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.shortValue();
    }

    public static int toUInt16(Integer value) {
        // Accepts 0..65535; for example, 65536 and -1 both throw OverflowException.
        if ((value < 0) || (value > (int) Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int toUInt16(Long value) {
        if ((value < 0) || (value > (long) Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }

        return value.intValue();
    }

    public static int toUInt16(Float value) {
        return toUInt16((double) value);
    }

    public static int toUInt16(Double value) {
        // Rounds half to even first, so 65534.5 gives 65534 and 65535.5 rounds to 65536 and
        // throws.
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(Decimal value) {
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(String value) {
        return toUInt16(value, CultureInfo.getCurrentCulture());
    }

    public static int toUInt16(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return UInt16Extensions.parse(value, 7, provider);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static int toUInt16(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    public static int toUInt16(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        int num;
        try {
            num = Convert.parseInt(value, fromBase);
        } catch (final NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }

        // The window is 0..65535 in every base, so "ffff" in base 16 gives 65535 and "10000"
        // throws.
        if ((num >= 0) && (num <= (int) Character.MAX_VALUE)) {
            return num;
        }

        throw new OverflowException("Value was either too large or too small for a UInt16.");
    }

    /*
     * INT32S
     */
    public static int toInt32(Object value) {
        return toInt32(value, CultureInfo.getCurrentCulture());
    }

    public static int toInt32(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte is read as unsigned through toInt32(Byte).
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toInt32((Boolean) value);
            case CharClass:
                return toInt32((Character) value);
            case ByteClass:
                return toInt32((Byte) value);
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
                return toInt32((Decimal) value);
            case DateTimeClass:
                return toInt32((DateTime) value);
            case StringClass:
                return toInt32((String) value, provider);
            default:
                return ((IConvertible) value).toInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    public static int toInt32(Character value) {
        // A char widens without sign, giving 0..65535.
        return value.charValue();
    }

    public static int toInt32(Byte value) {
        // Unsigned reading: (byte) -1 gives 255. toInt32_SByte below keeps the sign and gives -1.
        return value.byteValue() & 0xFF;
    }

    public static int toInt32_SByte(Byte value) {
        return value.byteValue();
    }

    public static int toInt32(Short value) {
        return value.shortValue();
    }

    public static int toInt32(Integer value) {
        return value;
    }

    public static int toInt32(Long value) {
        // Longs outside int range throw; for example, 2147483648L overflows.
        if ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }

        return value.intValue();
    }

    public static int toInt32(Float value) {
        // Widens to double and boxes, so a Float uses the same rounding as a Double.
        return toInt32((double) value);
    }

    // Rounds half to even
    public static int toInt32(Double value) {
        // intValue truncates toward zero, and fraction is what it cut off. For example, 2.5
        // truncates to 2 with fraction 0.5; 2 is even, so the result stays 2. 3.5 gives 3, which
        // is odd, so it rises to 4. 2.6 has fraction 0.6 and rises to 3.
        if (value >= 0) {
            // The bound 2147483647.5 is excluded because it would round up to 2147483648.
            // 2147483647.4 gives Integer.MAX_VALUE.
            if (value < 2147483647.5) {
                int valueAsInt32 = value.intValue();
                double fraction = value - valueAsInt32;
                if (fraction > 0.5 || fraction == 0.5 && (valueAsInt32 & 1) != 0) {
                    valueAsInt32++;
                }
                return valueAsInt32;
            }
        } else if (value >= -2147483648.5) {
            int valueAsInt32 = value.intValue();
            double fraction = value - valueAsInt32;
            if (fraction < -0.5 || fraction == -0.5 && (valueAsInt32 & 1) != 0) {
                valueAsInt32--;
            }
            return valueAsInt32;
        }
        // Reached for values beyond either bound, for the infinities, and for NaN, since every
        // comparison with NaN is false.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Decimal value) {
        // Converts through to_DoubleFromDecimal, then applies the same half-to-even rounding and
        // range check as toInt32(Double).
        return toInt32(Decimal.to_DoubleFromDecimal(value));
    }

    public static int toInt32(String value) {
        return toInt32(value, CultureInfo.getCurrentCulture());
    }

    public static int toInt32(String value, IFormatProvider provider) {
        // Null gives 0. Otherwise Int32Extensions.parse runs with the fixed argument 7 and the
        // provider.
        if (value == null) {
            return 0;
        }

        return Int32Extensions.parse(value, 7, provider);
    }

    public static int toInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        int num;
        try {
            // Base 16 goes through Int32Extensions.parse with the fixed argument 515; the other
            // bases go through Convert.parseInt. Only NumberFormatException becomes
            // FormatException; any other exception propagates unchanged.
            if (fromBase == 16) {
                num = Int32Extensions.parse(value, 515);
            } else {
                num = Convert.parseInt(value, fromBase);
            }
        } catch (final NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }

        return num;
    }

    // Validates the base and the value; for base 16 strips a leading '+' and "0x"
    private static void check(final String[] value, final int fromBase) {
        // value[0] must be non-null because equals is called on it, which is why every caller
        // returns early on null. An empty string throws ArgumentOutOfRangeException, which is
        // separate from the FormatException that bad digits later cause. '+' is stripped before
        // "0x", so "+0x1F" becomes "1F", while "0x+1F" becomes "+1F".
        if ((fromBase != 2) && (fromBase != 8) && (fromBase != 10) && (fromBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }
        if (value[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }
        // Bases 2, 8 and 16 refuse a leading '-', so negative numbers in those bases can only be
        // written as their two's-complement digits.
        if ((fromBase != 10) && value[0].startsWith("-")) {
            throw new ArgumentException("value");
        }
        if (fromBase == 16) {
            if (value[0].startsWith("+")) {
                value[0] = value[0].substring(1);
            }
            if (value[0].startsWith("0X") || value[0].startsWith("0x")) {
                value[0] = value[0].substring(2);
            }
        }
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static int toInt32(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /*
     * UINT32S:
     */
    public static long toUInt32(Object value) {
        return toUInt32(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt32(Object value, IFormatProvider provider) {
        // Null gives 0. UInt32 results travel in a long holding 0..4294967295.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toUInt32((Boolean) value);
            case CharClass:
                return toUInt32((Character) value);
            case ByteClass:
                return toUInt32((Byte) value);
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
                return toUInt32((Decimal) value);
            case DateTimeClass:
                return toUInt32((DateTime) value);
            case StringClass:
                return toUInt32((String) value, provider);
            default:
                return ((IConvertible) value).toUInt32(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value.charValue();
    }

    public static long toUInt32(Byte value) {
        return value.byteValue() & 0xFF;
    }

    public static long toUInt32_SByte(Byte value) {
        // Signed reading: negatives throw, so results are 0..127.
        if (value.byteValue() < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }

        return value.byteValue();
    }

    public static long toUInt32(Short value) {
        if (value.shortValue() < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }

        return value.shortValue();
    }

    public static long toUInt32(Integer value) {
        // Negative ints throw; every other int is returned widened to long.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }

        return value.intValue();
    }

    public static long toUInt32(Long value) {
        // Accepts 0..4294967295 (0xffffffff); for example, 4294967296L and -1L both throw.
        if ((value < 0) || (value > 0xffffffffL)) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }

        return value;
    }

    public static long toUInt32(Float value) {
        return toUInt32((double) value);
    }

    public static long toUInt32(Double value) {
        // Accepts values from -0.5 inclusive up to 4294967295.5 exclusive. NaN fails both
        // comparisons, so the negated test throws for it.
        if (!(value >= -0.5 && value < 4294967295.5)) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }

        // longValue truncates toward zero, and the masked value equals the long for every value in
        // range. For example, 2.5 gives 2, which is even, so it stays 2. 3.5 rises to 4. -0.5
        // truncates to 0 with fraction -0.5, which is not above 0.5, so the result is 0.
        long valueAsUInt32 = value.longValue();
        double fraction = value - (valueAsUInt32 & 0xFFFFFFFFL);
        if (fraction > 0.5 || fraction == 0.5 && (valueAsUInt32 & 0xFFFFFFFFL & 1) != 0) {
            valueAsUInt32++;
        }
        return valueAsUInt32;
    }

    public static long toUInt32(Decimal value) {
        // Converts through to_DoubleFromDecimal and then rounds and range-checks exactly as
        // toUInt32(Double) does.
        return toUInt32(Decimal.to_DoubleFromDecimal(value));
    }

    public static long toUInt32(String value) {
        return toUInt32(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt32(String value, IFormatProvider provider) {
        // Null gives 0. Otherwise UInt32Extensions.parse runs with the fixed argument 7 and the
        // provider.
        if (value == null) {
            return 0;
        }

        return UInt32Extensions.parse(value, 7, provider);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static long toUInt32(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    public static long toUInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        // check has already refused '-' outside base 10. This catches negatives in base 10 and
        // throws OverflowException instead of FormatException.
        if (value.startsWith("-")) {
            throw new OverflowException();
        }

        long num;
        try {
            if (value.startsWith("+")) {
                value = value.substring(1);
            }
            // Long.parseLong takes any value up to Long.MAX_VALUE, so values above 0xFFFFFFFF
            // are rejected after parsing.
            num = Long.parseLong(value, fromBase);
        } catch (final NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        // For example, "100000000" in base 16 (4294967296) throws, while "ffffffff" gives
        // 4294967295.
        if (num > 0xffffffffL) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return num;
    }

    // Strips one leading '+' and then calls Integer.parseInt, whose NumberFormatException reaches
    // the caller unchanged.
    private static int parseInt(String value, final int fromBase) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, fromBase);
    }

    // The long counterpart of parseInt: it strips one leading '+' and then calls Long.parseLong.
    private static long parseLong(String value, final int fromBase) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Long.parseLong(value, fromBase);
    }

    /*
     * INT64S:
     */
    public static long toInt64(Object value) {
        return toInt64(value, CultureInfo.getCurrentCulture());
    }

    public static long toInt64(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte is read as unsigned through toInt64(Byte).
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toInt64((Boolean) value);
            case CharClass:
                return toInt64((Character) value);
            case ByteClass:
                return toInt64((Byte) value);
            case ShortClass:
                return toInt64((Short) value);
            case IntClass:
                return toInt64((Integer) value);
            case LongClass:
                return toInt64((Long) value);
            case FloatClass:
                return toInt64((Float) value);
            case DoubleClass:
                return toInt64((Double) value);
            case DecimalClass:
                return toInt64((Decimal) value);
            case DateTimeClass:
                return toInt64((DateTime) value);
            case StringClass:
                return toInt64((String) value, provider);
            default:
                return ((IConvertible) value).toInt64(provider);
        }
    }

    public static long toInt64(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    public static long toInt64(Character value) {
        // A char widens without sign, giving 0..65535.
        return value.charValue();
    }

    public static long toInt64(Byte value) {
        // Unsigned reading: (byte) -1 gives 255. toInt64_SByte keeps the sign and gives -1.
        return value.byteValue() & 0xFF;
    }

    public static long toInt64_SByte(Byte value) {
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

    public static long toInt64_UInt64(final Long value) {
        // Compares through UInt64Extensions.compareTo against Long.MAX_VALUE. Values it orders
        // above that limit throw OverflowException; all others are returned unchanged.
        if (UInt64Extensions.compareTo(value, Long.MAX_VALUE) > 0) {
            throw new OverflowException();
        }

        return value;
    }

    public static long toInt64(Float value) {
        return toInt64((double) value);
    }

    public static long toInt64(Double value) {
        // Values beyond ±9223372036854775807.0 throw first. Rounding is then left to msMath.round,
        // and longValue turns the rounded double into a long.
        if ((value > 9223372036854775807.0) || (value < -9223372036854775807.0)) {
            throw new OverflowException();
        }
        return Double.valueOf(msMath.round(value.doubleValue())).longValue();
    }

    public static long toInt64(Decimal value) {
        // Null gives 0 for this Decimal overload only; the other Decimal overloads don't test for
        // null.
        if (value == null) {
            return 0;
        }

        // The range is checked in Decimal, before any conversion to double. The value then goes
        // through to_DoubleFromDecimal and toInt64(Double).
        if ((Decimal.compare(value, Decimal.newDecimalFromLong(Long.MAX_VALUE)) > 0)
                || (Decimal.compare(value, Decimal.newDecimalFromLong(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }

        return Convert.toInt64(Decimal.to_DoubleFromDecimal(value));
    }

    public static long toInt64(String value) {
        // Null gives 0 before Decimal.parse is reached.
        if (value == null) {
            return 0;
        }

        // Parse as a decimal first to reject values outside the Int64 range
        Decimal decimalValue = Decimal.parse(value);

        // After this check the call goes to the provider overload, which parses and range-checks
        // again before Int64Extensions.parse, so on this path the check runs twice.
        if ((Decimal.compare(decimalValue, Decimal.newDecimalFromLong(Long.MAX_VALUE)) > 0)
                || (Decimal.compare(decimalValue, Decimal.newDecimalFromLong(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }

        return toInt64(value, CultureInfo.getCurrentCulture());
    }

    public static long toInt64(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // Parse as a decimal first to reject values outside the Int64 range
        Decimal decimalValue = Decimal.parse(value);

        if ((Decimal.compare(decimalValue, Decimal.newDecimalFromLong(Long.MAX_VALUE)) > 0)
                || (Decimal.compare(decimalValue, Decimal.newDecimalFromLong(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }

        // The final parse uses the fixed argument 7 and the given provider.
        return Int64Extensions.parse(value, 7, provider);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static long toInt64(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long toInt64(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        long num;
        try {
            // Apart from what check enforces, the only range limit is Long.parseLong's own.
            num = Long.parseLong(value, fromBase);
        } catch (final NumberFormatException e) {
            // Long.parseLong refuses hex digits above 7fffffffffffffff. This one string, which has
            // only the sign bit set, maps to Long.MIN_VALUE; other hex strings of that size become
            // FormatException. Because check has already stripped "0x", "0x8000000000000000"
            // matches too.
            if (value.equals("8000000000000000") && (fromBase == 16)) {
                return Long.MIN_VALUE;
            }
            throw new FormatException(e.getMessage());
        }
        return num;
    }

    /*
     * UINT64S:
     */
    public static long toUInt64(Object value) {
        return toUInt64(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt64(Object value, IFormatProvider provider) {
        // Null gives 0. UInt64 results travel in a long that holds the 64-bit pattern.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toUInt64((Boolean) value);
            case CharClass:
                return toUInt64((Character) value);
            case ByteClass:
                return toUInt64((Byte) value);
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
                return toUInt64((Decimal) value);
            case DateTimeClass:
                return toUInt64((DateTime) value);
            case StringClass:
                return toUInt64((String) value, provider);
            default:
                return ((IConvertible) value).toUInt64(provider);

        }
    }

    public static long toUInt64(Boolean value) {
        // Booleans and chars are never negative, so these overloads delegate straight to toInt64.
        return toInt64(value);
    }

    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    public static long toUInt64(Byte value) {
        // Masks the byte to 0..255, then boxes the int and calls toInt64(Integer).
        return toInt64(value.byteValue() & 0xFF);
    }

    public static long toUInt64_SByte(Byte value) {
        // Negative bytes throw. The remaining 0..127 give the same result through toInt64(Byte).
        if (value.byteValue() < 0) {
            throw new OverflowException();
        }

        return toInt64(value);
    }

    public static long toUInt64(Short value) {
        if (value.shortValue() < 0) {
            throw new OverflowException();
        }

        return toInt64(value);
    }

    public static long toUInt64(Integer value) {
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt64(value);
    }

    public static long toUInt64(Long value) {
        // Negative longs throw, so a pattern above Long.MAX_VALUE can't enter through this
        // overload; toUInt64_UInt64 passes such patterns through unchanged.
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt64(value) & 0xffffffffffffffffL;
    }

    public static long toUInt64_UInt64(final Long value) {
        return value;
    }

    public static long toUInt64(Float value) {
        return toUInt64((double) value);
    }

    public static long toUInt64(Double value) {
        // Anything below zero throws, including -0.1; toUInt32(Double) accepts down to -0.5. -0.0
        // is not below zero, so it passes. toInt64(Double) then applies its range check and
        // rounding, so results are capped at Long's range.
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt64(value);
    }

    public static long toUInt64(Decimal value) {
        // Negatives throw before toInt64(Decimal) applies its own range check.
        if (Decimal.compare(value, Decimal.Zero) < 0) {
            throw new OverflowException();
        }
        return toInt64(value) & 0xffffffffffffffffL;
    }

    public static long toUInt64(String value) {
        // Null gives 0. Otherwise UInt64Extensions.parse runs with the current culture.
        if (value == null) {
            return 0;
        }

        return UInt64Extensions.parse(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt64(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // Null gives 0. Otherwise UInt64Extensions.parse runs with the fixed argument 7 and the
        // provider.
        return UInt64Extensions.parse(value, 7, provider);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static long toUInt64(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static long toUInt64(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        String[] holder = new String[]{value};
        check(holder, fromBase);
        value = holder[0];

        long num;
        try {
            // Long.parseLong goes first. Digit strings it refuses, including those above
            // Long.MAX_VALUE, get a second attempt through UInt64Extensions.parse in bases 16 and
            // 10. Any RuntimeException from that second attempt becomes a FormatException carrying
            // the message of the first failure.
            num = Long.parseLong(value, fromBase);
        } catch (final NumberFormatException e) {
            if (fromBase == 16) {
                try {
                    num = UInt64Extensions.parse(value, 515);
                } catch (final RuntimeException ex) {
                    throw new FormatException(e.getMessage());
                }

            } else if (fromBase == 10) {
                try {
                    num = UInt64Extensions.parse(value);
                } catch (final RuntimeException ex) {
                    throw new FormatException(e.getMessage());
                }
            } else {
                // Bases 2 and 8 get no second attempt, so any digit string Long.parseLong refuses
                // ends here.
                throw new FormatException(e.getMessage());
            }
        } //catch
        return num;
    }

    /*
     * SINGLES:
     */
    public static float toSingle(Object value) {
        return toSingle(value, CultureInfo.getCurrentCulture());
    }

    public static float toSingle(Object value, IFormatProvider provider) {
        // Null gives 0. A Java Byte is read as unsigned through toSingle(Byte); Character and
        // DateTime throw.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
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
                return toSingle((Decimal) value);
            case DateTimeClass:
                return toSingle((DateTime) value);
            case StringClass:
                return toSingle((String) value, provider);
            default:
                return ((IConvertible) value).toSingle(provider);
        }
    }

    public static float toSingle(Byte value) {
        // Unsigned reading: (byte) -1 gives 255.0f. toSingle_SByte keeps the sign and gives -1.0f.
        return value.byteValue() & 0xFF;
    }

    public static float toSingle_SByte(Byte value) {
        return value.byteValue();
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static float toSingle(Character value) {
        // Character has no float form, so this always throws InvalidCastException.
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value;
    }

    public static float toSingle(Integer value) {
        // Widening to float may round. For example, 16777217 becomes 16777216.0f, because float
        // holds 24 bits of significand.
        return value;
    }

    public static float toSingle(Long value) {
        return value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    public static float toSingle(Double value) {
        // floatValue rounds to the nearest float; values beyond float range become infinity.
        return value.floatValue();
    }

    public static float toSingle(Decimal value) {
        return Decimal.to_FloatFromDecimal(value);
    }

    public static float toSingle(String value) {
        return toSingle(value, CultureInfo.getCurrentCulture());
    }

    public static float toSingle(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // Null gives 0. Otherwise SingleExtensions.parse runs with the fixed argument 231 and the
        // provider.
        return SingleExtensions.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static float toSingle(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    /*
     * DOUBLES:
     */
    public static double toDouble(Object value) {
        return toDouble(value, CultureInfo.getCurrentCulture());
    }

    public static double toDouble(Object value, IFormatProvider provider) {
        // Null gives 0. Character and DateTime throw; every numeric source widens or converts.
        if (value == null) {
            return 0;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toDouble((Boolean) value);
            case CharClass:
                return toDouble((Character) value);
            case ByteClass:
                return toDouble((Byte) value);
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
                return toDouble((Decimal) value);
            case DateTimeClass:
                return toDouble((DateTime) value);
            case StringClass:
                return toDouble((String) value, provider);
            default:
                return ((IConvertible) value).toDouble(provider);
        }
    }

    public static double toDouble(Byte value) {
        return value.byteValue() & 0xFF;
    }

    public static double toDouble_SByte(Byte value) {
        return value.byteValue();
    }

    public static double toDouble(Short value) {
        return value.shortValue();
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static double toDouble(Character value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return value.intValue();
    }

    public static double toDouble(Long value) {
        // Widening a long to double may round once the magnitude passes 2^53.
        return value.longValue();
    }

    public static double toDouble(Float value) {
        return value.floatValue();
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(Decimal value) {
        return Decimal.to_DoubleFromDecimal(value);
    }

    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }

        // Calls the two-argument DoubleExtensions.parse with the current culture; the provider
        // overload below also passes the fixed argument 231.
        return DoubleExtensions.parse(value, CultureInfo.getCurrentCulture());
    }

    public static double toDouble(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return DoubleExtensions.parse(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static double toDouble(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    /*
     * DECIMALS:
     */
    public static Decimal toDecimal(Object value, IFormatProvider provider) {
        // Null gives the shared Decimal.Zero instead of a new value.
        if (value == null) {
            return Decimal.Zero;
        }

        switch (getType(value)) {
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
                return toDecimal((Decimal) value);
            case DateTimeClass:
                return toDecimal((DateTime) value);
            case StringClass:
                return toDecimal((String) value, provider);
            default:
                return ((IConvertible) value).toDecimal(provider);
        }
    }

    public static Decimal toDecimal(Boolean value) {
        // The boolean becomes int 1 or 0 first, then goes through to_DecimalFromInt.
        return Decimal.to_DecimalFromInt(value.booleanValue() ? 1 : 0);
    }

    public static Decimal toDecimal(Byte value) {
        return Decimal.to_DecimalFromByte(value);
    }

    public static Decimal toDecimal_SByte(Byte value) {
        return Decimal.to_DecimalFromSByte(value);
    }

    public static Decimal toDecimal(Short value) {
        return Decimal.to_DecimalFromShort(value);
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static Decimal toDecimal(Character value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    @SuppressWarnings({"ThrowableResultIgnored"})
    public static Decimal toDecimal(DateTime value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal toDecimal(Integer value) {
        return Decimal.to_DecimalFromInt(value);
    }

    public static Decimal toDecimal(Long value) {
        return Decimal.to_DecimalFromLong(value);
    }

    public static Decimal toDecimal(Float value) {
        return Decimal.to_DecimalFromFloat(value);
    }

    public static Decimal toDecimal(Double value) {
        return Decimal.to_DecimalFromDouble(value);
    }

    public static Decimal toDecimal(Decimal value) {
        // The same instance is returned; no new Decimal is made.
        return value;
    }

    public static Decimal toDecimal(String value) {
        // Null gives Decimal.Zero. Otherwise it parses with the current culture; the provider
        // overload below also passes the fixed argument 111.
        if (value == null) {
            return Decimal.Zero;
        }

        return Decimal.parse(value, CultureInfo.getCurrentCulture());
    }

    public static Decimal toDecimal(Object value) {
        // Null gives Decimal.Zero before the current culture is looked up.
        if (value == null) {
            return Decimal.Zero;
        }
        return toDecimal(value, CultureInfo.getCurrentCulture());
    }

    public static Decimal toDecimal(String value, IFormatProvider provider) {
        if (value == null) {
            return Decimal.Zero;
        }

        return Decimal.parse(value, 111, provider);
    }

    /*
     * DATETIMES:
     */
    public static DateTime toDateTime(final DateTime value) {
        // The same reference is returned unchanged.
        return value;
    }

    public static DateTime toDateTime(Object value) {
        return toDateTime(value, CultureInfo.getCurrentCulture());
    }

    public static DateTime toDateTime(Object value, IFormatProvider provider) {
        // Null gives DateTime.MinValue.Clone(), whereas the String overloads return new
        // DateTime(0L) for null. Unlisted classes go to IConvertible.toDateTime.
        if (value == null) {
            return DateTime.MinValue.Clone();
        }

        switch (getType(value)) {
            case BooleanClass:
                return toDateTime((Boolean) value);
            case CharClass:
                return toDateTime((Character) value);
            case ByteClass:
                return toDateTime((Byte) value);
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
                return toDateTime((Decimal) value);
            case DateTimeClass:
                return toDateTime((DateTime) value);
            case StringClass:
                // Strings are parsed with the provider passed to this method.
                return toDateTime((String) value, provider);
            default:
                return ((IConvertible) value).toDateTime(provider);
        }
    }

    public static DateTime toDateTime(String value) {
        if (value == null) {
            // Null gives new DateTime(0L) instead of throwing. Otherwise DateTime.parse runs with
            // the current culture.
            return new DateTime(0L);
        }

        return DateTime.parse(value, CultureInfo.getCurrentCulture());
    }

    public static DateTime toDateTime(String value, IFormatProvider provider) {
        if (value == null) {
            return new DateTime(0L);
        }

        return DateTime.parse(value, provider);
    }

    public static DateTime toDateTime(Byte value) {
        // Every numeric, boolean and char source throws InvalidCastException; only strings,
        // DateTime values and IConvertible objects can become a DateTime.
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTime toDateTime(Short value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTime toDateTime(Integer value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTime toDateTime(Long value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTime toDateTime(Boolean value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTime toDateTime(Character value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTime toDateTime(Float value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTime toDateTime(Double value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTime toDateTime(Decimal value) {
        throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    /*
     * STRINGS:
     */
    public static String toString(Object value) {
        // Passes a null provider; the Boolean, Character and String overloads don't read it in any
        // case.
        return toString(value, null);
    }

    public static String toString(Object value, IFormatProvider provider) {
        if (value == null) {
            // Null gives the empty string. Unlisted classes try IConvertible first, then
            // IFormattable with a null format, then plain toString.
            return StringExtensions.Empty;
        }

        switch (getType(value)) {
            case BooleanClass:
                return toString((Boolean) value, provider);
            case CharClass:
                return toString((Character) value, provider);
            case ByteClass:
                return toString((Byte) value, provider);
            case ShortClass:
                return toString((Short) value, provider);
            case IntClass:
                return toString((Integer) value, provider);
            case LongClass:
                return toString((Long) value, provider);
            case FloatClass:
                return toString((Float) value, provider);
            case DoubleClass:
                return toString((Double) value, provider);
            case DecimalClass:
                return toString((Decimal) value, provider);
            case DateTimeClass:
                return toString((DateTime) value, provider);
            case StringClass:
                return toString((String) value, provider);
            default:
                final IConvertible convertible = Operators.as(value, IConvertible.class);
                if (convertible != null) {
                    return convertible.toString(provider);
                }
                final IFormattable formattable = Operators.as(value, IFormattable.class);
                if (formattable != null) {
                    return formattable.toString(null, provider);
                }
                if (value != null) {
                    return value.toString();
                }
                return StringExtensions.Empty;
        }
    }

    // Only bases 2, 8, 10 and 16 are allowed. Outside base 10 the 32-bit pattern is formatted, so
    // -255 in base 16 gives "ffffff01".
    public static String toString(final int value, final int toBase) {
        // For example, Integer.MIN_VALUE in base 16 gives "80000000", and -1 in base 2 gives
        // thirty-two '1' digits.
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }
        return (toBase == 10) ? Integer.toString(value, toBase) : Long.toString(value & 0xFFFFFFFFL, toBase);
    }

    public static String toString(final Boolean value) {
        // Both Boolean overloads give the same text; the provider is never read.
        return BooleanExtensions.toString(value);
    }

    public static String toString(final Boolean value, final IFormatProvider provider) {
        return BooleanExtensions.toString(value);
    }

    public static String toString(final Character value) {
        // Unboxes the Character, so a null Character throws NullPointerException.
        return Character.toString((char) value);
    }

    public static String toString(final Character value, final IFormatProvider provider) {
        return Character.toString((char) value);
    }

    public static String toString(final Byte value) {
        // The byte is widened unsigned and printed through the Integer overload, so (byte) -1
        // prints as "255".
        return toString(Integer.valueOf(value.byteValue() & 0xFF), CultureInfo.getCurrentCulture());
    }

    public static String toString_SByte(final Byte value) {
        // Signed view: SByteExtensions prints (byte) -1 as a negative number.
        return toString_SByte(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final byte value, final int toBase) {
        // Only bases 2, 8, 10 and 16 are accepted; any other base throws ArgumentException.
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        String str = Integer.toString(value & 0xFF, toBase);// unsigned: (SByte)-1 gives the same digits as (Byte) 255
        if ((toBase != 10) && str.startsWith("-")) {
            str = str.substring(1);
        }
        return str;
    }

    // A short widens to int before formatting. In bases other than 10 it is masked to its 16-bit
    // pattern, so -1 in base 16 gives "ffff".
    public static String toString(final short value, final int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }
        return Integer.toString((toBase == 10) ? value : (value & 0xFFFF), toBase);
    }

    public static String toString(final long value, final int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }
        String str = Long.toString(value, toBase);
        if ((toBase != 10) && str.startsWith("-")) {
            str = str.substring(1);
        }
        return str;
    }

    public static String toString(final Byte value, final IFormatProvider provider) {
        // Each provider overload from here on hands the work to the matching extension class, or
        // to the value's own toString.
        return ByteExtensions.toString(value, provider);
    }

    public static String toString_SByte(final Byte value, final IFormatProvider provider) {
        return SByteExtensions.toString(value, provider);
    }

    public static String toString(final Short value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Short value, final IFormatProvider provider) {
        return Int16Extensions.toString(value, provider);
    }

    public static String toString(final Integer value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Integer value, final IFormatProvider provider) {
        return Int32Extensions.toString(value, provider);
    }

    public static String toString(final Long value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Long value, final IFormatProvider provider) {
        return Int64Extensions.toString(value, provider);
    }

    public static String toString(final Float value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Float value, final IFormatProvider provider) {
        return SingleExtensions.toString(value, provider);
    }

    public static String toString(final Double value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Double value, final IFormatProvider provider) {
        return DoubleExtensions.toString(value, provider);
    }

    public static String toString(final Decimal value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final Decimal value, final IFormatProvider provider) {
        // Uses a null format with the given provider.
        return value.toString(null, provider);
    }

    public static String toString(final DateTime value) {
        return toString(value, CultureInfo.getCurrentCulture());
    }

    public static String toString(final DateTime value, final IFormatProvider provider) {
        // The (String) cast on null selects the overload that takes a String format.
        return value.toString((String) null, provider);
    }

    public static String toString(final String value) {
        return value;
    }

    public static String toString(final String value, final IFormatProvider provider) {
        // The provider is ignored. Null comes back as null, unlike toString(Object), which returns
        // the empty string for null.
        return value;
    }

    public static byte[] fromBase64String(final String encoded) throws FormatException {
        // Base64Encoding.decode reports bad input by returning null, which this method turns into
        // FormatException.
        byte[] bytes = Base64Encoding.decode(encoded);
        if (bytes == null) {
            throw new FormatException("The string contains invalid characters");

        }
        return bytes;
    }

    public static byte[] fromBase64CharArray(final char[] inArray, final int offset, final int length) {
        // Copies the char slice into a new String, then decodes it as fromBase64String does.
        return fromBase64String(StringExtensions.newString(inArray, offset, length));
    }

    public static int getTypeCode(final Object value) {
        // Null throws ArgumentNullException, whereas the converters return a default for null. The
        // returned numbers line up with the cases in getTypeFromCode, so each code maps back to
        // its class.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        switch (getType(value)) {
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
                throw new NotImplementedException();
        }
    }

    public static int toBase64CharArray(final byte[] inArray, final int offsetIn, final int length, final char[] outArray, final int offsetOut) {
        throw new NotImplementedException();
    }

    public static int toBase64CharArray(final byte[] inArray, final int offsetIn, final int length, final char[] outArray, final int offsetOut, final int options) {
        throw new NotImplementedException();
    }

    public static String toBase64String(final byte[] inArray) {
        // Null throws before the array length is read; otherwise the whole array is encoded.
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(final byte[] inArray, final int offset, final int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        // Negative offsets and lengths are refused first, which keeps the subtraction below from
        // overflowing.
        if ((offset < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        // The check uses subtraction so that offset + length is never computed and can't overflow.
        // For example, with an array of 10, offset 8 and length 3, 8 > 7 throws.
        if (offset > (inArray.length - length)) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        // Encodes without line breaks. An empty range gives an empty array and so the empty
        // string.
        byte[] chars = internalTransformFinalBlock(inArray, offset, length);
        // The output holds only alphabet characters and '=', so ASCII decoding maps each byte to
        // one char.
        return Encoding.getASCII().getString(chars);
    }

    // Three input bytes make one block of four output characters.
    private static final int inputBlockSize = 3;
    // The 64 output symbols, looked up by 6-bit index from 0 to 63. Both encoders read this one
    // public array.
    static public byte[] EncodeTable =
            {
                (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I',
                (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
                (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
                (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
                (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r',
                (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
                (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
                (byte) '9', (byte) '+', (byte) '/'
            };

    // Reads exactly three bytes from inputOffset and writes four symbols at outputOffset; both
    // positions must be in bounds. Masking with 0xFF turns negative Java bytes into 0..255 before
    // shifting. For example, the bytes 77, 97 and 110 give the indices 19, 22, 5 and 46.
    static void internalTransformBlock(byte[] inputBuffer, int inputOffset,
                                       int inputCount, byte[] outputBuffer, int outputOffset) {
        byte[] encodeTable = EncodeTable;
        int b0 = inputBuffer[inputOffset] & 0xFF;
        int b1 = inputBuffer[inputOffset + 1] & 0xFF;
        int b2 = inputBuffer[inputOffset + 2] & 0xFF;
        // Index 0 is the top six bits of b0.
        outputBuffer[outputOffset] = encodeTable[b0 >> 2];
        // Index 1 joins the low two bits of b0 to the top four bits of b1; & 0x3F drops the bits
        // shifted above six.
        outputBuffer[outputOffset + 1] = encodeTable[((b0 << 4) | (b1 >> 4)) & 0x3F];
        // Index 2 joins the low four bits of b1 to the top two bits of b2; index 3 is the low six
        // bits of b2.
        outputBuffer[outputOffset + 2] = encodeTable[((b1 << 2) | (b2 >> 6)) & 0x3F];
        outputBuffer[outputOffset + 3] = encodeTable[b2 & 0x3F];
    }
    private static final int outputBlockSize = 4;
    // Encodes a whole range with padding. The output size ((n+2)/3)*4 rounds up to whole four-char
    // groups: 4, 5 and 6 input bytes all give 8 characters, and 7 bytes give 12.
    public static byte[] internalTransformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        int blocks = inputCount / inputBlockSize;
        int leftover = inputCount % inputBlockSize;
        byte[] output = null;
        if (inputCount != 0) {
            output = new byte[((inputCount + 2) / inputBlockSize) * outputBlockSize];
        } else {
            output = new byte[0];
        }//else
        int outputOffset = 0;

        // inputOffset is a local copy, so advancing it leaves the caller's index untouched.
        for (int i = 0; i < blocks; i++) {
            internalTransformBlock(inputBuffer, inputOffset, inputBlockSize, output, outputOffset);
            inputOffset += inputBlockSize;
            outputOffset += outputBlockSize;
        }//for i

        byte[] encodeTable = EncodeTable;
        int b0, b1, b2;

        switch (leftover) {
            // With one byte left, its 8 bits make two symbols: the second carries b0's low two
            // bits in its top (mask 0x30), followed by two '='. For example, byte 77 gives the
            // indices 19 and 16.
            case 1:
                b0 = inputBuffer[inputOffset] & 0xFF;
                output[outputOffset] = encodeTable[b0 >> 2];
                output[outputOffset + 1] = encodeTable[((b0 << 4) & 0x30)];
                output[outputOffset + 2] = (byte) '=';
                output[outputOffset + 3] = (byte) '=';
                break;
            // With two bytes left, their 16 bits make three symbols: the third carries b1's low
            // four bits shifted up by two (mask 0x3C), followed by one '='.
            case 2:
                b0 = inputBuffer[inputOffset] & 0xFF;
                b1 = inputBuffer[inputOffset + 1] & 0xFF;
                output[outputOffset] = encodeTable[b0 >> 2];
                output[outputOffset + 1] = encodeTable[((b0 << 4) | (b1 >> 4)) & 0x3F];
                output[outputOffset + 2] = encodeTable[((b1 << 2) & 0x3C)];
                output[outputOffset + 3] = (byte) '=';
                break;
            // No bytes left, so nothing is added.
            default:
                break;
        }//switch (leftover)
        return (output);
    }//FinalBlock

    public static String toBase64String(final byte[] inArray, final int options) {
        // Null throws before the array length is read; otherwise the whole array is encoded with
        // the given option.
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length, options);
    }
    // 57 bytes is 19 blocks of three, which encode to exactly 76 characters per line.
    private static final int MaxBytesPerLine = 57;

    public static String toBase64String(final byte[] inArray, final int offset, final int length, final int formattingOptions) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        if ((offset < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        if (offset > (inArray.length - length)) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        // Zero length returns early, before line handling. toBase64StringBuilderWithLine depends
        // on this: with no bytes, its removal of the trailing break would get a negative start,
        // and StringBuilder.delete would throw.
        if (length == 0) {
            return StringExtensions.Empty;
        }

        // 1: insert line breaks
        if (formattingOptions == 1) {
            return toBase64StringBuilderWithLine(inArray, offset, length).toString();
        }
        // Any option other than 1 gives the unbroken form.
        return Encoding.getASCII().getString(internalTransformFinalBlock(inArray, offset, length));
    }

    // Each 57-byte slice is encoded on its own and needs no padding, since 57 is a multiple of 3;
    // a CRLF follows each slice. For example, 120 bytes give two 76-char lines and a final 8-char
    // line from the last 6 bytes. 114 bytes give two lines with the trailing CRLF removed.
    static StringBuilder toBase64StringBuilderWithLine(final byte[] inArray, int offset, final int length) {
        StringBuilder sb = new StringBuilder();
        int lineBreaks = length / MaxBytesPerLine;
        int leftover = length % MaxBytesPerLine;
        for (int i = 0; i < lineBreaks; i++) {
            byte[] inputBlock = internalTransformFinalBlock(inArray, offset, MaxBytesPerLine);
            sb.append(Encoding.getASCII().getString(inputBlock));
            sb.append("\r\n");
            offset += MaxBytesPerLine;
        }//for i
        // When the length is an exact multiple of 57, the last loop pass leaves a trailing CRLF;
        // it is deleted so the output never ends with a line break.
        if (leftover == 0) {
            int newLineSize = "\r\n".length();
            sb.delete(sb.length() - newLineSize, sb.length());
        } else {
            byte[] inputBlock = internalTransformFinalBlock(inArray, offset, leftover);
            sb.append(Encoding.getASCII().getString(inputBlock));
        }
        return (sb);
    }

    static public boolean isDBNull(Object value) {
        throwNotImplementedException();
        return (false);
    }

    public static Object changeType(Object value, Type conversionType) {
        // A null type is refused only for a non-null value; a null value with a null type reaches
        // toType and gives null.
        if (value != null && conversionType == null) {
            throw new ArgumentNullException("conversionType");
        }
        CultureInfo culture = CultureInfo.getCurrentCulture();
        IFormatProvider provider;
        // A DateTime target gets the culture's DateTimeFormat as its provider; every other target
        // gets NumberFormat.
        if (conversionType == Operators.typeOf(DateTime.class)) {
            provider = culture.getDateTimeFormat();
        } else {
            provider = culture.getNumberFormat();
        }
        return toType(value, conversionType, provider, true);
    }

    public static Object changeType(Object value, int typeCode) {
        CultureInfo culture = CultureInfo.getCurrentCulture();
        // Codes 0 and 17 give a null type, so toType returns null for a null value and throws
        // InvalidCastException for any other. Unknown codes throw ArgumentException here, before
        // any conversion.
        Type conversionType = getTypeFromCode(typeCode);
        IFormatProvider provider;
        if (conversionType == Operators.typeOf(DateTime.class)) {
            provider = culture.getDateTimeFormat();
        } else {
            provider = culture.getNumberFormat();
        }
        return toType(value, conversionType, provider, true);
    }

    public static Object changeType(Object value, Type conversionType, IFormatProvider provider) {
        if (value != null && conversionType == null) {
            throw new ArgumentNullException("conversionType");
        }
        // Passes the caller's provider unchanged, so culture lookup is skipped.
        return toType(value, conversionType, provider, true);
    }

    public static Object changeType(Object value, int typeCode, IFormatProvider provider) {
        return toType(value, getTypeFromCode(typeCode), provider, true);
    }

    private static Type getTypeFromCode(int typeCode) {
        // Codes 0 and 17 give null. Each pair 5/6, 7/8, 9/10 and 11/12 maps to one Java class. Any
        // other number throws ArgumentException.
        switch (typeCode) {
            case 0:
                return null;
            case 1:
                return Operators.typeOf(Object.class);
            case 2:
                return Operators.typeOf(DBNull.class);
            case 17:
                return null;
            case 3:
                return Operators.typeOf(Boolean.class);
            case 4:
                return Operators.typeOf(Char.class);
            case 6:
            case 5:
                return Operators.typeOf(Byte.class);
            case 8:
            case 7:
                return Operators.typeOf(Short.class);
            case 10:
            case 9:
                return Operators.typeOf(Integer.class);
            case 12:
            case 11:
                return Operators.typeOf(Long.class);
            case 13:
                return Operators.typeOf(Float.class);
            case 14:
                return Operators.typeOf(Double.class);
            case 15:
                return Operators.typeOf(Decimal.class);
            case 16:
                return Operators.typeOf(DateTime.class);
            case 18:
                return Operators.typeOf(String.class);
            default:
                throw new ArgumentException("typeCode");
        }
    }

    private static Object toType(Object value, Type conversionType, IFormatProvider provider, boolean try_target_to_type) {
        // A null value throws InvalidCastException when the target reports isValueType().
        // Otherwise it gives null, including when the target is null.
        if (value == null) {
            if (conversionType != null && conversionType.isValueType()) {
                throw new com.belvovio.parser.internal.c.a.ms.System.InvalidCastException("Null object can not be converted to a value type.");
            }
            return null;
        }
        if (conversionType == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        } else if (Operators.typeOf(value.getClass()) == conversionType) {
            return value;
        }

        if (conversionType == null) {
            throw new ArgumentNullException();
        } else if (conversionType == getTypeFromCode(1)) {
            return value;
        } else if (conversionType == getTypeFromCode(2)) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        } else if (conversionType == getTypeFromCode(3)) {
            return toBoolean(value, provider);
        } else if (conversionType == getTypeFromCode(4)) {
            return toChar(value, provider);
        } else if (conversionType == getTypeFromCode(5)) {
            return toSByte(value, provider);
        } else if (conversionType == getTypeFromCode(6)) {
            return toByte(value, provider);
        } else if (conversionType == getTypeFromCode(7)) {
            return toInt16(value, provider);
        } else if (conversionType == getTypeFromCode(8)) {
            return toUInt16(value, provider);
        } else if (conversionType == getTypeFromCode(9)) {
            return toInt32(value, provider);
        } else if (conversionType == getTypeFromCode(10)) {
            return toUInt32(value, provider);
        } else if (conversionType == getTypeFromCode(11)) {
            return toInt64(value, provider);
        } else if (conversionType == getTypeFromCode(12)) {
            return toUInt64(value, provider);
        } else if (conversionType == getTypeFromCode(13)) {
            return toSingle(value, provider);
        } else if (conversionType == getTypeFromCode(14)) {
            return toDouble(value, provider);
        } else if (conversionType == getTypeFromCode(15)) {
            return toDecimal(value, provider);
        } else if (conversionType == getTypeFromCode(16)) {
            return toDateTime(value, provider);
        } else if (conversionType == getTypeFromCode(18)) {
            return toString(value, provider);
        } else if (try_target_to_type) {
            return value;
        }

        throw new InvalidCastException("Value is not a convertible object: " + Operators.typeOf(value.getClass()).toString() + " to " + conversionType.getFullName());
    }
}
