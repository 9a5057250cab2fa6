/*
 * Converts an arbitrary object into a requested boolean, char, integer, floating, decimal, date or
 * string value, and encodes byte arrays as Base64 text. Each public toX dispatcher returns a fixed
 * default for null, picks a TypeCode from the object's exact runtime class through findTypeCode,
 * and hands the cast value to one typed helper such as intToShort; classes outside the table are
 * cast to PathDrawer and asked to convert themselves. The typed helpers check ranges and throw
 * OverflowException or InvalidCastException, and the integer conversions from float, double and
 * decimal round through doubleToInt32, doubleToUInt32 or doubleToInt64. convertObject chooses a
 * dispatcher from a target EnumType, while the Base64 methods build their output from
 * toBase64Bytes in one run or in 57-byte lines.
 */
package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.ported.runtime.dotnet.system.DateTime;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.IFormatProvider;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.IFormattable;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.FormatException;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.InvalidCastException;
import com.belvovio.parser.internal.ported.runtime.dotnet.system.exceptions.OverflowException;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.ported.runtime.dotnet.internal.codec.Base64Decoder;

/**
 * Converts values between boxed primitives, decimals, dates and strings, and encodes bytes as Base64.
 */
public class ValueConverter {

    /**
     * Maps the supported runtime classes to the kinds of values handled by the converter.
     */
    private enum TypeCode {

        /**
         * Each constant pairs a kind of value with one exact runtime class. findTypeCode compares
         * classes with equals, so a subclass of a listed class matches none of them and is treated
         * as ObjectClass.
         */
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        /**
         * Decimal values are recognised by the DecimalHelper class, and the dispatchers cast them
         * to DecimalHelper before calling the decimal helpers.
         */
        DecimalClass(DecimalHelper.class),
        StringClass(String.class),
        DateTimeClass(DateTime.class),
        /**
         * Object.class equals the runtime class only of a plain Object instance. Every other
         * unlisted class also ends up here through the fallback return in findTypeCode, so the
         * default branches of the dispatchers handle both cases.
         */
        ObjectClass(Object.class);

        private final Class<?> clazz;

        /**
         * Returns a copy of all elements.
         */
        public static TypeCode[] copyValues() {
            // Enum.values() already builds a new array, and the clone gives the caller another
            // copy, so findTypeCode can loop over it without touching any shared array.
            return (TypeCode[]) values().clone();
        }

        TypeCode(Class<?> clazz) {
            this.clazz = clazz;
        }
    }

    /**
     * Converts the value of the specified object to a "boolean" value.
     */
    public static boolean toBoolean(Object value, IFormatProvider provider) {
        // A null value is false without consulting the provider, matching the zero-like defaults
        // that the other dispatchers return for null.
        if (value == null) {
            return false;
        }

        // findTypeCode selects the case from the exact class, and each case casts to that class
        // before delegating, so the cast cannot fail for the listed types.
        switch (findTypeCode(value)) {
            case BooleanClass:
                return booleanToBooleanValue((Boolean) value);
            case CharClass:
                return charToBoolean((Character) value);
            case ByteClass:
                return byteToBoolean((Byte) value);
            case ShortClass:
                return shortToBoolean((Short) value);
            case IntClass:
                return intToBoolean((Integer) value);
            case LongClass:
                return longToBoolean((Long) value);
            case FloatClass:
                return floatToBoolean((Float) value);
            case DoubleClass:
                return doubleToBoolean((Double) value);
            case DecimalClass:
                return decimalToBoolean((DecimalHelper) value);
            case DateTimeClass:
                return dateTimeToBoolean((DateTime) value);
            case StringClass:
                return stringToBooleanWithProvider((String) value, provider);
            // Unlisted classes reach this branch and must implement PathDrawer; any other object
            // makes the cast throw ClassCastException instead of an InvalidCastException.
            default:
                return ((PathDrawer) value).toBoolean(provider);
        }
    }

    /**
     * Uses the current culture as the provider; only the string and PathDrawer branches of
     * toBoolean make use of it.
     */
    public static boolean toBooleanDefault(Object value) {
        return toBoolean(value, CultureInfo2.getCurrentCulture());
    }

    public static char toChar(Object obj, IFormatProvider provider) {
        // A null object becomes the char '\0' rather than an exception, while a null String passed
        // straight to stringToCharWithProvider throws.
        if (obj == null) {
            return '\0';
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToChar((Boolean) obj);
            case CharClass:
                return charToChar((Character) obj);
            case ByteClass:
                return byteToChar((Byte) obj);
            case ShortClass:
                return shortToChar((Short) obj);
            case IntClass:
                return intToChar((Integer) obj);
            case LongClass:
                return longToChar((Long) obj);
            case FloatClass:
                return floatToChar((Float) obj);
            case DoubleClass:
                return doubleToChar((Double) obj);
            case DecimalClass:
                return decimalToChar((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToChar((DateTime) obj);
            case StringClass:
                // The provider is passed along, but stringToCharWithProvider only checks that the
                // text is exactly one character long.
                return stringToCharWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toChar(provider);
        }
    }

    /**
     * toByte is the unsigned conversion with the current culture; it returns a Java byte holding
     * the 0..255 bit pattern, so 200 comes back as -56.
     */
    public static byte toByte(Object value) {
        return toUnsignedByte(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Signed byte conversion: every numeric helper it calls accepts only results within -128..127
     * and throws OverflowException outside that range.
     */
    public static byte toSByte(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToSByte((Boolean) obj);
            case CharClass:
                return charToSByte((Character) obj);
            case ByteClass:
                return byteToSByte((Byte) obj);
            case ShortClass:
                return shortToSByte((Short) obj);
            case IntClass:
                return intToSByte((Integer) obj);
            case LongClass:
                return longToSByte((Long) obj);
            case FloatClass:
                return floatToSByte((Float) obj);
            case DoubleClass:
                return doubleToSByte((Double) obj);
            case DecimalClass:
                return decimalToSByte((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToSByte((DateTime) obj);
            case StringClass:
                return stringToSByteWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toSByte(provider);
        }
    }

    /**
     * Unsigned byte conversion into a signed Java byte. Values 128..255 keep their bit pattern and
     * read back as negative numbers, so callers need value & 0xff to recover the unsigned number.
     */
    public static byte toUnsignedByte(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToUnsignedByte((Boolean) obj);
            case CharClass:
                return charToUnsignedByte((Character) obj);
            case ByteClass:
                return byteToUnsignedByte((Byte) obj);
            case ShortClass:
                return shortToUnsignedByte((Short) obj);
            case IntClass:
                return intToUnsignedByte((Integer) obj);
            case LongClass:
                return longToUnsignedByte((Long) obj);
            case FloatClass:
                return floatToUnsignedByte((Float) obj);
            case DoubleClass:
                return doubleToUnsignedByte((Double) obj);
            case DecimalClass:
                return decimalToUnsignedByte((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToUnsignedByte((DateTime) obj);
            case StringClass:
                return stringToUnsignedByteWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toByte(provider);
        }
    }

    /**
     * Int16 conversion with the current culture as provider.
     */
    public static short toInt16(Object value) {
        return toShortWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts to a signed 16-bit value; the helpers throw OverflowException for results outside
     * -32768..32767.
     */
    public static short toShortWithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (findTypeCode(value)) {
            case BooleanClass:
                return booleanToShort((Boolean) value);
            case CharClass:
                return charToShort((Character) value);
            case ByteClass:
                return byteToShort((Byte) value);
            case ShortClass:
                return shortToShortValue((Short) value);
            case IntClass:
                return intToShort((Integer) value);
            case LongClass:
                return longToShort((Long) value);
            case FloatClass:
                return floatToShort((Float) value);
            case DoubleClass:
                return doubleToShort((Double) value);
            case DecimalClass:
                return decimalToShort((DecimalHelper) value);
            case DateTimeClass:
                return dateTimeToShort((DateTime) value);
            case StringClass:
                return stringToShortWithProvider((String) value, provider);
            default:
                return ((PathDrawer) value).toInt16(provider);
        }
    }

    /**
     * Unsigned 16-bit values are returned in an int, so the result lies in 0..65535 for every
     * listed type except the string and PathDrawer branches, whose ranges depend on the called
     * parsers.
     */
    public static int toUInt16(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToUInt16((Boolean) obj);
            case CharClass:
                return charToUInt16((Character) obj);
            case ByteClass:
                return byteToUInt16((Byte) obj);
            case ShortClass:
                return shortToUInt16((Short) obj);
            case IntClass:
                return intToUInt16((Integer) obj);
            case LongClass:
                return longToUInt16((Long) obj);
            case FloatClass:
                return floatToUInt16((Float) obj);
            case DoubleClass:
                return doubleToUInt16((Double) obj);
            case DecimalClass:
                return decimalToUInt16((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToUInt16((DateTime) obj);
            case StringClass:
                return stringToUInt16WithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toUInt16(provider);
        }
    }

    /**
     * Int32 conversion with the current culture as provider.
     */
    public static int toInt32(Object value) {
        return toInt32WithProvider(value, CultureInfo2.getCurrentCulture());
    }

    public static int toInt32WithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToInt32((Boolean) obj);
            case CharClass:
                return charToInt32((Character) obj);
            case ByteClass:
                return byteToInt32((Byte) obj);
            case ShortClass:
                return shortToInt32((Short) obj);
            case IntClass:
                return intToInt32((Integer) obj);
            case LongClass:
                return longToInt32((Long) obj);
            case FloatClass:
                return floatToInt32((Float) obj);
            case DoubleClass:
                return doubleToInt32((Double) obj);
            case DecimalClass:
                return decimalToInt32((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToInt32((DateTime) obj);
            case StringClass:
                return stringToInt32WithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toInt32(provider);
        }
    }

    /**
     * UInt32 conversion with the current culture; the result is widened to long so that values up
     * to 4294967295 stay positive.
     */
    public static long toUInt32(Object value) {
        return toUInt32WithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Each numeric helper in this dispatch returns a long in 0..4294967295, or throws
     * OverflowException for negative or too large input.
     */
    public static long toUInt32WithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToUInt32((Boolean) obj);
            case CharClass:
                return charToUInt32((Character) obj);
            case ByteClass:
                return byteToUInt32((Byte) obj);
            case ShortClass:
                return shortToUInt32((Short) obj);
            case IntClass:
                return intToUInt32((Integer) obj);
            case LongClass:
                return longToUInt32((Long) obj);
            case FloatClass:
                return floatToUInt32((Float) obj);
            case DoubleClass:
                return doubleToUInt32((Double) obj);
            case DecimalClass:
                return decimalToUInt32((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToUInt32((DateTime) obj);
            case StringClass:
                return stringToUInt32WithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toUInt32(provider);
        }
    }

    /**
     * Int64 conversion with the current culture as provider.
     */
    public static long toInt64(Object value) {
        return toInt64WithProvider(value, CultureInfo2.getCurrentCulture());
    }

    public static long toInt64WithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToInt64((Boolean) obj);
            case CharClass:
                return charToInt64((Character) obj);
            case ByteClass:
                return byteToInt64((Byte) obj);
            case ShortClass:
                return shortToInt64((Short) obj);
            case IntClass:
                return intToInt64((Integer) obj);
            case LongClass:
                return longToInt64((Long) obj);
            case FloatClass:
                return floatToInt64((Float) obj);
            case DoubleClass:
                return doubleToInt64((Double) obj);
            case DecimalClass:
                return decimalToInt64((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToInt64((DateTime) obj);
            case StringClass:
                return stringToInt64WithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toInt64(provider);
        }
    }

    /**
     * Unsigned 64-bit values are carried in a signed long. Apart from the string and PathDrawer
     * paths, every helper here rejects negative input, so the results stay in the non-negative
     * long range.
     */
    public static long toUInt64WithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToUInt64((Boolean) obj);
            case CharClass:
                return charToUInt64((Character) obj);
            case ByteClass:
                return byteToUInt64((Byte) obj);
            case ShortClass:
                return shortToUInt64((Short) obj);
            case IntClass:
                return intToUInt64((Integer) obj);
            case LongClass:
                return longToUInt64((Long) obj);
            case FloatClass:
                return floatToUInt64((Float) obj);
            case DoubleClass:
                return doubleToUInt64((Double) obj);
            case DecimalClass:
                return decimalToUInt64((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToUInt64((DateTime) obj);
            case StringClass:
                return stringToUInt64WithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toUInt64(provider);
        }
    }

    public static float toSingle(Object value) {
        return toSingleWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts to float; the integer helpers widen implicitly and may round large values, while
     * char and DateTime input throw InvalidCastException.
     */
    public static float toSingleWithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0.0f;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToSingle((Boolean) obj);
            case CharClass:
                return charToSingle((Character) obj);
            case ByteClass:
                return byteToSingle((Byte) obj);
            case ShortClass:
                return shortToSingle((Short) obj);
            case IntClass:
                return intToSingle((Integer) obj);
            case LongClass:
                return longToSingle((Long) obj);
            case FloatClass:
                return floatToSingleValue((Float) obj);
            case DoubleClass:
                return doubleToSingle((Double) obj);
            case DecimalClass:
                return decimalToSingle((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToSingle((DateTime) obj);
            case StringClass:
                return stringToSingleWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toSingle(provider);
        }
    }

    public static double toDouble(Object value) {
        return toDoubleWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts to double; char and DateTime input throw InvalidCastException, and the other
     * numeric types widen or convert directly.
     */
    public static double toDoubleWithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return 0.0;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToDouble((Boolean) obj);
            case CharClass:
                return charToDouble((Character) obj);
            case ByteClass:
                return byteToDouble((Byte) obj);
            case ShortClass:
                return shortToDouble((Short) obj);
            case IntClass:
                return intToDouble((Integer) obj);
            case LongClass:
                return longToDouble((Long) obj);
            case FloatClass:
                return floatToDouble((Float) obj);
            case DoubleClass:
                return doubleToDoubleValue((Double) obj);
            case DecimalClass:
                return decimalToDouble((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToDouble((DateTime) obj);
            case StringClass:
                return stringToDoubleWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toDouble(provider);
        }
    }

    /**
     * A null object gives DecimalHelper.ZERO; char and DateTime input throw InvalidCastException.
     */
    public static DecimalHelper toDecimalWithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return DecimalHelper.ZERO;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToDecimal((Boolean) obj);
            case CharClass:
                return charToDecimal((Character) obj);
            case ByteClass:
                return byteToDecimal((Byte) obj);
            case ShortClass:
                return shortToDecimal((Short) obj);
            case IntClass:
                return intToDecimal((Integer) obj);
            case LongClass:
                return longToDecimal((Long) obj);
            case FloatClass:
                return floatToDecimal((Float) obj);
            case DoubleClass:
                return doubleToDecimal((Double) obj);
            case DecimalClass:
                return decimalToDecimalValue((DecimalHelper) obj);
            case DateTimeClass:
                return dateTimeToDecimal((DateTime) obj);
            case StringClass:
                return stringToDecimalWithProvider((String) obj, provider);
            default:
                return ((PathDrawer) obj).toDecimal(provider);
        }
    }

    /**
     * The null check here returns the same ZERO that toDecimalWithProvider would return for null.
     */
    public static DecimalHelper toDecimal(Object value) {
        if (value != null) {
            return toDecimalWithProvider(value, CultureInfo2.getCurrentCulture());
        } else {
            return DecimalHelper.ZERO;
        }
    }

    /**
     * A null object yields the result of Clone on DateTime.MinValue rather than MinValue itself.
     * Every numeric, boolean and char source throws InvalidCastException, so only DateTime, String
     * and PathDrawer values produce a date.
     */
    public static DateTime toDateTimeWithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return DateTime.MinValue.Clone();
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToDateTime((Boolean) obj);
            case CharClass:
                return charToDateTime((Character) obj);
            case ByteClass:
                return byteToDateTime((Byte) obj);
            case ShortClass:
                return shortToDateTime((Short) obj);
            case IntClass:
                return intToDateTime((Integer) obj);
            case LongClass:
                return longToDateTime((Long) obj);
            case FloatClass:
                return floatToDateTime((Float) obj);
            case DoubleClass:
                return doubleToDateTime((Double) obj);
            case DecimalClass:
                return decimalToDateTime((DecimalHelper) obj);
            case DateTimeClass:
                return unboxDateTime((DateTime) obj);
            case StringClass:
                // The provider is not passed on here; stringToDateTime parses with the current
                // culture whatever provider the caller gave.
                return stringToDateTime((String) obj);
            default:
                return ((PathDrawer) obj).toDateTime(provider);
        }
    }

    /**
     * Converts to text; a null object gives StringHelper.EMPTY, and listed types format through
     * their own helpers with the provider.
     */
    public static String toStringWithProvider(Object obj, IFormatProvider provider) {
        if (obj == null) {
            return StringHelper.EMPTY;
        }

        switch (findTypeCode(obj)) {
            case BooleanClass:
                return booleanToString((Boolean) obj, provider);
            case CharClass:
                return charToString((Character) obj, provider);
            case ByteClass:
                return byteToString((Byte) obj, provider);
            case ShortClass:
                return shortToString((Short) obj, provider);
            case IntClass:
                return intToStringWithProvider((Integer) obj, provider);
            case LongClass:
                return longToStringWithProvider((Long) obj, provider);
            case FloatClass:
                return floatToString((Float) obj, provider);
            case DoubleClass:
                return doubleToString((Double) obj, provider);
            case DecimalClass:
                return decimalToStringWithProvider((DecimalHelper) obj, provider);
            case DateTimeClass:
                return dateTimeToString((DateTime) obj, provider);
            case StringClass:
                return stringToStringWithProvider((String) obj, provider);
            default:
                // Unlisted classes leave the switch instead of failing, so the fallback chain
                // below can format them.
                break;
        }

        // Fallbacks are tried in order: the PathDrawer conversion first, then IFormattable with a
        // null format string, then plain toString.
        PathDrawer convertible = TypeHelper.castAs(obj, PathDrawer.class);
        if (convertible != null) {
            return convertible.toString(provider);
        }

        IFormattable formattable = TypeHelper.castAs(obj, IFormattable.class);
        if (formattable != null) {
            return formattable.toString(null, provider);
        }

        if (obj != null) {
            return obj.toString();
        }

        return StringHelper.EMPTY;
    }

    /**
     * Scans the TypeCode constants for one whose class equals the object's runtime class and
     * returns ObjectClass if none matches. The object must not be null; every dispatcher checks
     * for null before calling.
     */
    private static TypeCode findTypeCode(Object obj) {
        // copyValues builds a fresh array on each call, so each dispatch pays for a copy plus a
        // linear scan of the twelve constants.
        for (TypeCode type : TypeCode.copyValues()) {
            if (type.clazz.equals(obj.getClass())) {
                return type;
            }
        }
        return TypeCode.ObjectClass;
    }

    /**
     * Converts the argument to a "boolean" value.
     */
    public static boolean booleanToBooleanValue(Boolean value) {
        return value;
    }

    /**
     * Null text is false; anything else goes to BooleanFormatter.parse, which decides what text is
     * accepted.
     */
    public static boolean stringToBoolean(String value) {
        if (value == null) {
            return false;
        }

        return BooleanFormatter.parse(value);
    }

    /**
     * The provider is accepted for symmetry with the other string helpers but not used; parsing is
     * the same as stringToBoolean.
     */
    public static boolean stringToBooleanWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return false;
        }

        return BooleanFormatter.parse(value);
    }

    /**
     * Any decimal that isEqualTo does not report as equal to ZERO counts as true.
     */
    public static boolean decimalToBoolean(DecimalHelper value) {
        return !value.isEqualTo(DecimalHelper.ZERO);
    }

    /**
     * NaN compares unequal to 0, so it converts to true; -0.0 equals 0 and converts to false.
     */
    public static boolean doubleToBoolean(Double value) {
        return value != 0;
    }

    public static boolean floatToBoolean(Float value) {
        return value != 0.0f;
    }

    public static boolean longToBoolean(Long value) {
        return value != 0L;
    }

    public static boolean intToBoolean(Integer value) {
        return value != 0;
    }

    public static boolean shortToBoolean(Short value) {
        return value != 0;
    }

    /**
     * DateTime has no boolean form, so this conversion throws on every input.
     */
    public static boolean dateTimeToBoolean(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    /**
     * Characters are not read as booleans; even '0' or '1' throws rather than mapping to false or
     * true.
     */
    public static boolean charToBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean byteToBoolean(Byte value) {
        return value != 0;
    }

    /**
     * Converts the argument to a "char" value.
     */
    public static char charToChar(Character value) {
        return value;
    }

    /**
     * Unlike most string helpers, null text throws ArgumentNullException instead of giving a
     * default.
     */
    public static char stringToCharWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Only a one-character string is accepted: "" and "ab" both throw FormatException, while
        // "a" gives 'a'.
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }

        return value.charAt(0);
    }

    public static char dateTimeToChar(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char decimalToChar(DecimalHelper dummy) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char doubleToChar(Double dummy) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char floatToChar(Float dummy) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    /**
     * The check keeps the value in 0..65535, the range of a Java char; for example -1L or 65536L
     * throws OverflowException.
     */
    public static char longToChar(Long value) {
        if (value < Character.MIN_VALUE || value > Character.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) (long) value;
    }

    /**
     * Same 0..65535 range check as the long version; 65 becomes 'A' and 70000 throws.
     */
    public static char intToChar(Integer value) {
        if (value < Character.MIN_VALUE || value > Character.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) (int) value;
    }

    /**
     * Only the lower bound needs checking, since the largest short, 32767, fits in a char; any
     * negative short throws.
     */
    public static char shortToChar(Short value) {
        if (value < Character.MIN_VALUE) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) (short) value;
    }

    public static char byteToChar(Byte value) {
        return (char) (value & 0xff);
    }

    public static char booleanToChar(Boolean dummy) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    /**
     * Converts the argument to an unsigned byte value.
     */
    public static byte stringToByte(String value) {
        return stringToUnsignedByteWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives 0. The parsed number is masked to its low 8 bits before the narrowing cast.
     */
    public static byte stringToUnsignedByteWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return (byte) (ByteFormatter.parse(value, provider) & 0xff);
    }

    /**
     * Parses text in base 2, 8, 10 or 16 into the unsigned byte range 0..255; null text gives 0,
     * and normalizeNumberString validates the base and prepares the text first.
     */
    public static byte parseByteWithBase(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        // normalizeNumberString reports its edits through this one-element array, so the trimmed
        // text has to be read back from s[0].
        final String[] s = new String[]{value};
        normalizeNumberString(s, fromBase);
        value = s[0];

        int result;
        try {
            result = parseIntWithBase(value, fromBase);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }

        // For example "FF" in base 16 gives 255, stored as the byte -1, while "100" in base 16
        // gives 256 and throws.
        if (result < 0 || result > 255) {
            throw new OverflowException("Value was either too large or too small for " + "an unsigned byte.");
        }

        return (byte) result;
    }

    @SuppressWarnings("unused")
    public static byte dateTimeToUnsignedByte(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * The decimal goes through doubleToInt32, so it is rounded half to even before the range
     * check: 254.5 gives 254, while 255.5 rounds to 256 and throws OverflowException.
     */
    public static byte decimalToUnsignedByte(DecimalHelper value) {
        return intToUnsignedByte(decimalToInt32(value));
    }

    /**
     * Rounds with doubleToInt32 first, so 0.5 gives 0 and 1.5 gives 2, then applies the 0..255
     * check.
     */
    public static byte doubleToUnsignedByte(Double value) {
        return intToUnsignedByte(doubleToInt32(value));
    }

    /**
     * The float is widened to double, which is exact, and then follows the double path.
     */
    public static byte floatToUnsignedByte(Float value) {
        return doubleToUnsignedByte((double) value);
    }

    /**
     * Values 128..255 pass the check and come out as negative Java bytes with the same bit
     * pattern.
     */
    public static byte longToUnsignedByte(Long value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for " + "an unsigned byte.");
        }

        return (byte) (value & 0xff);
    }

    public static byte intToUnsignedByte(Integer value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for " + "an unsigned byte.");
        }

        return (byte) (value & 0xff);
    }

    public static byte shortToUnsignedByte(Short value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for " + "an unsigned byte.");
        }

        return (byte) (value & 0xff);
    }

    /**
     * A char cannot be negative, so only the upper limit of 255 needs a check.
     */
    public static byte charToUnsignedByte(Character value) {
        if (value > 255) {
            throw new OverflowException("Value was either too large or too small for " + "an unsigned byte.");
        }

        return (byte) (value & 0xff);
    }

    /**
     * The Java byte is returned unchanged; its bit pattern already serves as the unsigned value.
     */
    public static byte byteToUnsignedByte(Byte value) {
        return value;
    }

    public static byte booleanToUnsignedByte(Boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * Rounded to an int half to even before the signed check: -128.5 gives -128 because -128 is
     * even, while 127.5 rounds to 128 and throws.
     */
    public static byte decimalToSByte(DecimalHelper value) {
        return intToSByte(decimalToInt32(value));
    }

    public static byte doubleToSByte(Double value) {
        return intToSByte(doubleToInt32(value));
    }

    public static byte floatToSByte(Float value) {
        return doubleToSByte((double) value);
    }

    /**
     * Long values outside -128..127 throw; inside that range byteValue keeps the value exactly.
     */
    public static byte longToSByte(Long value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for " + "a signed byte.");
        }

        return value.byteValue();
    }

    public static byte intToSByte(Integer value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for " + "a signed byte.");
        }

        return value.byteValue();
    }

    public static byte shortToSByte(Short value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for " + "a signed byte.");
        }

        return value.byteValue();
    }

    /**
     * Characters above 127 do not fit in a signed byte and throw; a char has no negative values to
     * check.
     */
    public static byte charToSByte(Character value) {
        if (value > 127) {
            throw new OverflowException("Value was either too large or too small for " + "a signed byte.");
        }

        return (byte) (char) value;
    }

    /**
     * The byte is taken as signed here, so (byte) 0xC8 stays -56, whereas byteToShort and the
     * other widening helpers read the same byte as 200.
     */
    public static byte byteToSByte(Byte value) {
        return value;
    }

    /**
     * Unlike the unsigned byte path, null text throws ArgumentNullException here instead of giving
     * 0.
     */
    public static byte stringToSByteWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        return SignedByteParser.parse(value, 7, provider);
    }

    public static byte dateTimeToSByte(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    public static byte booleanToSByte(Boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * Converts the argument to a "short" value.
     */
    public static short stringToInt16(String value) {
        return stringToShortWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives 0; otherwise ShortConverter.parseShort parses with the given provider.
     */
    public static short stringToShortWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return ShortConverter.parseShort(value, 7, provider);
    }

    public static short dateTimeToShort(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * The decimal is rounded half to even through doubleToInt32 and then range-checked, so 32767.5
     * rounds to 32768 and throws.
     */
    public static short decimalToShort(DecimalHelper value) {
        return intToShort(decimalToInt32(value));
    }

    public static short doubleToShort(Double value) {
        return intToShort(doubleToInt32(value));
    }

    public static short floatToShort(Float value) {
        return doubleToShort(value.doubleValue());
    }

    public static short longToShort(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small " + "for an Int16.");
        }

        return value.shortValue();
    }

    public static short shortToShortValue(Short value) {
        return value;
    }

    public static short intToShort(Integer value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small " + "for an Int16.");
        }

        return value.shortValue();
    }

    /**
     * The byte is read as unsigned: (byte) -1 becomes 255, not -1.
     */
    public static short byteToShort(Byte value) {
        return (short) (value & 0xff);
    }

    public static short charToShort(Character value) {
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }

        return (short) (char) value;
    }

    public static short booleanToShort(Boolean value) {
        return value ? (short) 1 : (short) 0;
    }

    /**
     * Converts the argument to an unsigned short value.
     */
    public static int stringToUInt16WithProvider(String value, IFormatProvider provider) {
        // Null text gives 0; other text is parsed by HexParser with the given provider.
        if (value == null) {
            return 0;
        }

        return HexParser.parse(value, 7, provider);
    }

    public static int dateTimeToUInt16(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to " + "'UInt16'.");
    }

    /**
     * The decimal is rounded through doubleToInt32 and then checked against 0..65535.
     */
    public static int decimalToUInt16(DecimalHelper value) {
        return intToUInt16(decimalToInt32(value));
    }

    public static int doubleToUInt16(Double value) {
        return intToUInt16(doubleToInt32(value));
    }

    public static int floatToUInt16(Float value) {
        return doubleToUInt16(value.doubleValue());
    }

    /**
     * Character.MAX_VALUE, 65535, serves as the largest unsigned 16-bit value.
     */
    public static int longToUInt16(Long value) {
        if (value < 0 || value > Character.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for " + "a UInt16.");
        }

        return value.intValue();
    }

    public static int intToUInt16(Integer value) {
        if (value < 0 || value > Character.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a " + "UInt16.");
        }

        return value;
    }

    /**
     * Any non-negative short fits in 0..65535, so only the sign needs a check.
     */
    public static int shortToUInt16(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a " + "UInt16.");
        }

        return value;
    }

    /**
     * Masking gives the unsigned reading, so (byte) -1 becomes 255.
     */
    public static int byteToUInt16(Byte value) {
        return value & 0xFF;
    }

    public static int charToUInt16(Character value) {
        return value;
    }

    public static int booleanToUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Converts the argument to an "integer" value.
     */
    public static int stringToInt32(String value) {
        return stringToInt32WithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Parses text in base 2, 8, 10 or 16 into an int; null text gives 0. After normalization a
     * base-16 string has lost its leading '+' and any "0x" or "0X".
     */
    public static int parseInt32WithBase(String value, int fromBase) {
        if (value == null) {
            return 0;
        }

        final String[] s = new String[]{value};
        normalizeNumberString(s, fromBase);
        value = s[0];

        try {
            // Base 16 goes through IntConverter.parseWithStyles, while the other bases use
            // parseIntWithBase; a NumberFormatException from either is rethrown as
            // FormatException.
            if (fromBase == 16) {
                return IntConverter.parseWithStyles(value, 515);
            } else {
                return parseIntWithBase(value, fromBase);
            }
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    /**
     * Validates the base and the text, and for base 16 strips a leading '+' and then a "0x" or
     * "0X" prefix. The text is passed and returned through the one-element array value0, which
     * must hold non-null text.
     */
    private static void normalizeNumberString(String[] value0, int fromBase) {
        // The base is checked before the text, so an invalid base with empty text reports "Invalid
        // Base." rather than the empty-value error.
        if ((fromBase != 2) && (fromBase != 8) && (fromBase != 10) && (fromBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        // Empty text is rejected with ArgumentOutOfRangeException before any parsing.
        if (value0[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }

        // A minus sign is allowed only in base 10; "-1" in base 2, 8 or 16 throws
        // ArgumentException.
        if ((fromBase != 10) && value0[0].startsWith("-")) {
            throw new ArgumentException("value");
        }

        // The '+' is removed before the prefix, so "+0x1F" becomes "1F"; in "0x+1F" only the
        // prefix is removed, leaving "+1F".
        if (fromBase == 16) {
            if (value0[0].startsWith("+")) {
                value0[0] = value0[0].substring(1);
            }

            if (value0[0].startsWith("0X") || value0[0].startsWith("0x")) {
                value0[0] = value0[0].substring(2);
            }
        }
    }

    /**
     * Null text gives 0; otherwise IntConverter.parseInt parses with the given provider.
     */
    public static int stringToInt32WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return IntConverter.parseInt(value, 7, provider);
    }

    public static int dateTimeToInt32(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Rounds a double to the nearest int with ties going to the even neighbour, and throws
     * OverflowException when the result would leave the int range. Positive and negative values
     * take separate branches because intValue truncates toward zero.
     */
    public static int doubleToInt32(Double value) {
        // The bound 2147483647.5 lets values that round down to Integer.MAX_VALUE through;
        // 2147483647.5 itself would round to an even value beyond the range and is excluded.
        if (value >= 0.0 && value < 2147483647.5) {
            int i = value.intValue();
            double dif = value - i;

            // Traces: 2.5 gives i=2 and dif=0.5, and 2 is even, so the result stays 2; 3.5 gives
            // i=3, which is odd, so the result becomes 4; 2.7 gives dif of about 0.7, so the
            // result is 3.
            if (dif > 0.5 || dif == 0.5 && (i & 1) != 0) {
                i++;
            }

            return i;
        }

        // For negatives intValue truncates toward zero, so dif lies in (-1, 0]; -2147483648.5 is
        // included because it rounds to the even value Integer.MIN_VALUE.
        if (value >= -2147483648.5 && value < 0.0) {
            int i = value.intValue();
            double dif = value - i;

            // Traces: -2.5 gives i=-2 and dif=-0.5, and -2 is even, so the result stays -2; -3.5
            // gives i=-3, which is odd, so the result becomes -4.
            if (dif < -0.5 || dif == -0.5 && (i & 1) != 0) {
                i--;
            }

            return i;
        }

        // Reached for values beyond either bound, and also for NaN, because every comparison with
        // NaN is false.
        throw new OverflowException("Value was either too large or too small " + "for an Int32.");
    }

    /**
     * The decimal is converted to double first, so it is rounded half to even like a double and
     * any precision beyond a double is lost before rounding.
     */
    public static int decimalToInt32(DecimalHelper value) {
        return doubleToInt32(DecimalHelper.toDouble(value));
    }

    public static int floatToInt32(Float value) {
        return doubleToInt32((double) value);
    }

    /**
     * Longs outside Integer.MIN_VALUE..Integer.MAX_VALUE throw; inside that range intValue is
     * exact.
     */
    public static int longToInt32(Long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for " + "an Int32.");
        }

        return value.intValue();
    }

    public static int intToInt32(Integer value) {
        return value;
    }

    public static int shortToInt32(Short value) {
        return value;
    }

    /**
     * The byte is read as unsigned, so (byte) 0x80 becomes 128.
     */
    public static int byteToInt32(Byte value) {
        return value & 0xFF;
    }

    public static int charToInt32(Character value) {
        return value;
    }

    public static int booleanToInt32(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Converts the argument to an unsigned integer value.
     */
    public static long stringToUInt32WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return NumberFormatter.parse(value, 7, provider);
    }

    public static long dateTimeToUInt32(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * The decimal becomes a double and is rounded by doubleToUInt32.
     */
    public static long decimalToUInt32(DecimalHelper value) {
        return doubleToUInt32(DecimalHelper.toDouble(value));
    }

    public static long floatToUInt32(Float value) {
        return doubleToUInt32((double) value);
    }

    /**
     * Rounds a double to the nearest value in 0..4294967295 with ties going to even, returned in a
     * long. Values from -0.5 up to 0 are let in and round to 0; NaN fails the range test and
     * throws.
     */
    public static long doubleToUInt32(Double value) {
        if (value >= -0.5 && value < 4294967295.5) {
            long l = value.longValue();
            // Inside the accepted range longValue truncates to 0..4294967295, so the mask leaves l
            // unchanged and dif is the fractional part; for -0.4 it is -0.4, which does not
            // trigger an increment.
            double dif = value - (l & 0xffffffffL);

            // Traces: 2.5 stays 2 because 2 is even, 3.5 becomes 4, and -0.5 gives l=0 and
            // dif=-0.5, so the result is 0.
            if (dif > 0.5 || dif == 0.5 && (l & 0xffffffffL & 1) != 0) {
                l++;
            }

            return l;
        }

        throw new OverflowException("Value was either too large or too small for a" + " UInt32.");
    }

    /**
     * 4294967295L is the largest unsigned 32-bit value; both negative values and anything above it
     * throw.
     */
    public static long longToUInt32(Long value) {
        if (value < 0 || value > 4294967295L) {
            throw new OverflowException("Value was either too large or too small for " + "a UInt32.");
        }

        return value;
    }

    /**
     * Any non-negative int fits in the unsigned 32-bit range, so only the sign is checked.
     */
    public static long intToUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for " + "a UInt32.");
        }

        return value;
    }

    public static long shortToUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for " + "a UInt32.");
        }

        return value;
    }

    public static long byteToUInt32(Byte value) {
        return value & 0xFF;
    }

    public static long charToUInt32(Character value) {
        return value;
    }

    public static long booleanToUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Parses an integer in the given base; a leading '+' is dropped.
     */
    private static int parseIntWithBase(String value, int fromBase) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, fromBase);
    }

    /**
     * Converts the argument to a "long" value.
     */
    public static long parseInt64WithBase(String value, int fromBase) {
        // Parses text in base 2, 8, 10 or 16 into a long; null text gives 0. Through the fallback
        // below, "FFFFFFFFFFFFFFFF" in base 16 gives -1, while "7FFFFFFFFFFFFFFF" gives
        // Long.MAX_VALUE straight from parseLong.
        if (value == null) {
            return 0;
        }

        final String[] s = new String[]{value};
        normalizeNumberString(s, fromBase);
        value = s[0];

        try {
            return Long.parseLong(value, fromBase);
        } catch (NumberFormatException ex) {
            // Long.parseLong rejects 16-digit values in base 16 with the top bit set because they
            // do not fit in a signed long. They are read as unsigned, giving the same bit pattern.
            if (fromBase == 16) {
                try {
                    return Long.parseUnsignedLong(value, fromBase);
                } catch (NumberFormatException ex2) {
                    throw new FormatException(ex2.getMessage());
                }
            } else {
                throw new FormatException(ex.getMessage());
            }
        }
    }

    /**
     * The range check runs here and is then repeated by stringToInt64WithProvider, so the text is
     * parsed as a decimal twice before LongParser reads it.
     */
    public static long stringToInt64(String value) {
        if (value == null) {
            return 0;
        }

        // The text is parsed as a decimal only to compare it with the long bounds; the bounds come
        // from fromDouble, so they are the long limits converted to double.
        DecimalHelper d = DecimalHelper.parse(value);
        if (DecimalHelper.compare(d, DecimalHelper.fromDouble(Long.MAX_VALUE)) > 0
            || DecimalHelper.compare(d, DecimalHelper.fromDouble(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return stringToInt64WithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives 0. The text is read twice: once as a decimal for the range check, then by
     * LongParser with the given provider.
     */
    public static long stringToInt64WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        DecimalHelper d = DecimalHelper.parse(value);
        if (DecimalHelper.compare(d, DecimalHelper.fromDouble(Long.MAX_VALUE)) > 0
            || DecimalHelper.compare(d, DecimalHelper.fromDouble(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        // LongParser runs only after the range check has passed, so overflowing text fails with
        // OverflowException before LongParser sees it.
        return LongParser.parse(value, 7, provider);
    }

    public static long dateTimeToInt64(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Null gives 0. A decimal outside the long bounds throws, and the rest is converted through
     * double and rounded by doubleToInt64.
     */
    public static long decimalToInt64(DecimalHelper value) {
        if (value == null) {
            return 0;
        }

        if (DecimalHelper.compare(value, DecimalHelper.fromDouble(Long.MAX_VALUE)) > 0
            || DecimalHelper.compare(value, DecimalHelper.fromDouble(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return doubleToInt64(DecimalHelper.toDouble(value));
    }

    /**
     * Long.MAX_VALUE + 1.0 evaluates to 2 to the power 63 as a double, and Long.MIN_VALUE - 1.0
     * rounds to minus 2 to the power 63, because 1 is below double precision at that size. Only
     * values strictly beyond these bounds throw.
     */
    public static long doubleToInt64(Double value) {
        if (value > Long.MAX_VALUE + 1.0 || value < Long.MIN_VALUE - 1.0) {
            throw new OverflowException();
        }

        // The value is rounded by MathHelper.round, and Double.longValue then truncates toward
        // zero and clamps to the long range.
        return Double.valueOf(MathHelper.round(value.doubleValue())).longValue();
    }

    public static long floatToInt64(Float value) {
        return doubleToInt64((double) value);
    }

    public static long longToInt64(Long value) {
        return value;
    }

    public static long intToInt64(Integer value) {
        return value;
    }

    public static long shortToInt64(Short value) {
        return value;
    }

    public static long byteToInt64(Byte value) {
        return value & 0xFF;
    }

    public static long charToInt64(Character value) {
        return value;
    }

    public static long booleanToInt64(Boolean value) {
        return value ? 1L : 0L;
    }

    /**
     * Returns the same DateTime instance; the dispatcher passes it back to the caller without a
     * copy.
     */
    public static DateTime unboxDateTime(DateTime dt) {
        return dt;
    }

    /**
     * Converts the argument to a "ulong" value.
     */
    public static long stringToUInt64WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return LongHash.parse(value, 7, provider);
    }

    public static long dateTimeToUInt64(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    /**
     * Negative decimals throw here; positive ones above the long bounds throw inside
     * decimalToInt64. The all-ones mask leaves the result unchanged.
     */
    public static long decimalToUInt64(DecimalHelper value) {
        if (DecimalHelper.compare(value, DecimalHelper.ZERO) < 0) {
            throw new OverflowException();
        }

        return decimalToInt64(value) & 0xffffffffffffffffL;
    }

    /**
     * Negative doubles throw; -0.0 compares equal to 0, so it passes and converts to 0.
     */
    public static long doubleToUInt64(Double value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return doubleToInt64(value);
    }

    public static long floatToUInt64(Float value) {
        return doubleToUInt64(value.doubleValue());
    }

    /**
     * Negative longs throw; the all-ones mask leaves the non-negative value unchanged.
     */
    public static long longToUInt64(Long value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return longToInt64(value) & 0xffffffffffffffffL;
    }

    public static long intToUInt64(Integer value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return intToInt64(value);
    }

    public static long shortToUInt64(Short value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return shortToInt64(value);
    }

    /**
     * The byte is masked to its unsigned value first, so (byte) -1 gives 255.
     */
    public static long byteToUInt64(Byte value) {
        return intToInt64(value & 0xff);
    }

    public static long charToUInt64(Character value) {
        return charToInt64(value);
    }

    public static long booleanToUInt64(Boolean value) {
        return booleanToInt64(value);
    }

    /**
     * Converts the argument to a "float" value.
     */
    public static float stringToSingle(String value) {
        return stringToSingleWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives 0.0f; otherwise FloatFormatter.parse reads the text with the given provider.
     */
    public static float stringToSingleWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0.0f;
        }

        return FloatFormatter.parse(value, 231, provider);
    }

    @SuppressWarnings("unused")
    public static float dateTimeToSingle(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    /**
     * Delegates to DecimalHelper.toFloat, so the rounding to float is decided there.
     */
    public static float decimalToSingle(DecimalHelper dummy) {
        return DecimalHelper.toFloat(dummy);
    }

    /**
     * Java narrowing applies: values beyond the float range become infinity, for example 1e39
     * gives Float.POSITIVE_INFINITY.
     */
    public static float doubleToSingle(Double value) {
        return value.floatValue();
    }

    public static float floatToSingleValue(Float value) {
        return value;
    }

    /**
     * Implicit widening rounds to the nearest float, so 16777217 becomes 16777216.0f.
     */
    public static float longToSingle(Long value) {
        return value;
    }

    public static float intToSingle(Integer value) {
        return value;
    }

    public static float shortToSingle(Short value) {
        return value;
    }

    /**
     * The byte is read as unsigned before widening, so (byte) -1 gives 255.0f.
     */
    public static float byteToSingle(Byte value) {
        return value & 0xFF;
    }

    /**
     * Characters are not converted to numbers here, so this throws for every input.
     */
    @SuppressWarnings("unused")
    public static float charToSingle(Character dummy) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    /**
     * true gives 1.0f and false gives 0.0f.
     */
    public static float booleanToSingle(Boolean value) {
        return value.booleanValue() ? 1 : 0;
    }

    /**
     * Converts the argument to a "double" value.
     */
    public static double stringToDouble(String value) {
        // Null text gives 0.0; this overload passes only the current culture to
        // DoubleParser.parse, unlike stringToDoubleWithProvider.
        if (value == null) {
            return 0.0;
        }

        return DoubleParser.parse(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives 0.0; otherwise DoubleParser.parse reads the text with the given provider.
     */
    public static double stringToDoubleWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0.0;
        }

        return DoubleParser.parse(value, 231, provider);
    }

    @SuppressWarnings("unused")
    public static double dateTimeToDouble(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    public static double decimalToDouble(DecimalHelper value) {
        return DecimalHelper.toDouble(value);
    }

    public static double doubleToDoubleValue(Double value) {
        return value;
    }

    /**
     * Widening a float to double is exact, so the float value is kept without rounding.
     */
    public static double floatToDouble(Float value) {
        return value.floatValue();
    }

    /**
     * Implicit widening rounds longs above 2 to the power 53: 9007199254740993 becomes
     * 9007199254740992.0.
     */
    public static double longToDouble(Long value) {
        return value;
    }

    public static double intToDouble(Integer value) {
        return value;
    }

    public static double shortToDouble(Short value) {
        return value;
    }

    @SuppressWarnings("unused")
    public static double charToDouble(Character dummy) {
        throw new InvalidCastException("Invalid cast from 'Character' to " + "'Double'.");
    }

    /**
     * The byte is read as unsigned, so (byte) -1 gives 255.0.
     */
    public static double byteToDouble(Byte value) {
        return value & 0xFF;
    }

    public static double booleanToDouble(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Converts the argument to a "Decimal" value.
     */
    public static DecimalHelper stringToDecimal(String value) {
        // Null text gives ZERO; this overload parses with the current culture and no explicit
        // style.
        if (value == null) {
            return DecimalHelper.ZERO;
        }

        return DecimalHelper.parse(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Null text gives ZERO; otherwise DecimalHelper.parse reads the text with the given provider.
     */
    public static DecimalHelper stringToDecimalWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return DecimalHelper.ZERO;
        }

        return DecimalHelper.parse(value, 111, provider);
    }

    public static DecimalHelper dateTimeToDecimal(DateTime dummy) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to " + "'Decimal'.");
    }

    public static DecimalHelper decimalToDecimalValue(DecimalHelper value) {
        return value;
    }

    /**
     * Delegates to DecimalHelper.fromDouble, so the decimal follows whatever that method makes of
     * the binary double value.
     */
    public static DecimalHelper doubleToDecimal(Double value) {
        return DecimalHelper.fromDouble(value.doubleValue());
    }

    /**
     * The float is widened exactly to double and then goes through fromDouble, so 0.1f is
     * converted from the double nearest to that float, not from 0.1.
     */
    public static DecimalHelper floatToDecimal(Float value) {
        return DecimalHelper.fromDouble(value.floatValue());
    }

    /**
     * Longs use fromInt64, so no double rounding is involved.
     */
    public static DecimalHelper longToDecimal(Long value) {
        return DecimalHelper.fromInt64(value.longValue());
    }

    public static DecimalHelper intToDecimal(Integer value) {
        return DecimalHelper.fromInt32(value.intValue());
    }

    @SuppressWarnings("unused")
    public static DecimalHelper charToDecimal(Character dummy) {
        throw new InvalidCastException("Invalid cast from 'Character' to " + "'Decimal'.");
    }

    public static DecimalHelper shortToDecimal(Short value) {
        return DecimalHelper.fromShort(value.shortValue());
    }

    public static DecimalHelper byteToDecimal(Byte value) {
        // The byte is masked to unsigned, like the other byte conversions.
        return DecimalHelper.fromShort((short) (value & 0xff));
    }

    public static DecimalHelper booleanToDecimal(Boolean value) {
        return DecimalHelper.fromInt32(value ? 1 : 0);
    }

    /**
     * Converts the argument to a "DateTime" value.
     */
    public static DateTime stringToDateTime(String value) {
        // Null text gives new DateTime(0L), which differs from the cloned MinValue that
        // toDateTimeWithProvider returns for a null object; other text is parsed with the current
        // culture.
        if (value == null) {
            return new DateTime(0L);
        }

        return DateTime.parse(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * No numeric, boolean or char value converts to a date; each of these helpers throws
     * InvalidCastException for every input.
     */
    public static DateTime byteToDateTime(Byte dummy) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTime shortToDateTime(Short dummy) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTime intToDateTime(Integer dummy) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'" + ".");
    }

    public static DateTime longToDateTime(Long dummy) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTime booleanToDateTime(Boolean dummy) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to " + "'DateTime'.");
    }

    public static DateTime charToDateTime(Character dummy) {
        throw new InvalidCastException("Invalid cast from 'Character' to " + "'DateTime'.");
    }

    public static DateTime floatToDateTime(Float dummy) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTime doubleToDateTime(Double dummy) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTime decimalToDateTime(DecimalHelper dummy) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'" + ".");
    }

    /**
     * Converts the argument to a "String" value.
     */
    public static String shortToString(Short value, IFormatProvider provider) {
        // Formatting is done by ShortConverter.formatShort with the given provider.
        return ShortConverter.formatShort(value.shortValue(), provider);
    }

    public static String longToStringDefault(Long value) {
        return longToStringWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Formatting is done by LongParser.format with the given provider.
     */
    public static String longToStringWithProvider(Long value, IFormatProvider provider) {
        return LongParser.format(value.longValue(), provider);
    }

    /**
     * The float is widened to double before formatting, so the text describes the exact double of
     * the float; for 0.1f that double is not the same as 0.1.
     */
    public static String floatToString(Float value, IFormatProvider provider) {
        return doubleToString(value.doubleValue(), provider);
    }

    public static String doubleToString(Double value, IFormatProvider provider) {
        return DoubleParser.format(value.doubleValue(), provider);
    }

    public static String formatShortWithBase(short value, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        // For non-decimal bases the short is masked to its 16-bit pattern first, so the result is
        // the two's-complement form. For example -1 in base 16 gives "ffff".
        return Integer.toString((toBase == 10) ? value : (value & 0xFFFF), toBase);
    }

    public static String decimalToStringDefault(DecimalHelper value) {
        return decimalToStringWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * A null format string asks DecimalHelper for its default format under the provider.
     */
    public static String decimalToStringWithProvider(DecimalHelper value, IFormatProvider provider) {
        return value.toString(null, provider);
    }

    /**
     * The (String) cast selects the overload that takes a format string, and null selects the
     * default format.
     */
    public static String dateTimeToString(DateTime value, IFormatProvider provider) {
        return value.toString((String) null, provider);
    }

    /**
     * Returns the same string instance; the provider is not used.
     */
    public static String stringToStringWithProvider(String value, IFormatProvider provider) {
        return value;
    }

    public static String intToStringDefault(Integer value) {
        return intToStringWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Formatting is done by IntConverter.formatInt with the given provider.
     */
    public static String intToStringWithProvider(Integer value, IFormatProvider provider) {
        return IntConverter.formatInt(value.intValue(), provider);
    }

    public static String formatIntWithBase(int value, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        // In bases other than 10 the int is masked to its 32-bit pattern first, so a negative int
        // comes back in two's-complement form. For example -255 in base 16 gives "ffffff01".
        return (toBase == 10) ? Integer.toString(value, toBase) : Long.toString(value & 0xFFFFFFFFL, toBase);
    }

    /**
     * The provider is not used; BooleanFormatter.format produces the text.
     */
    public static String booleanToString(Boolean value, IFormatProvider provider) {
        return BooleanFormatter.format(value);
    }

    /**
     * Formatting is done by ByteFormatter.format with the given provider.
     */
    public static String byteToString(Byte value, IFormatProvider provider) {
        return ByteFormatter.format(value.byteValue(), provider);
    }

    @SuppressWarnings("unused")
    public static String charToString(Character value, IFormatProvider provider) {
        // The provider is not used; the result is the single character as a string.
        return Character.toString(value.charValue());
    }

    /**
     * The 64 symbols are indexed by a 6-bit value, 0..63, so each index written below must be
     * masked or shifted into that range.
     */
    public static byte[] base64Chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
        'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
        'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', '+', '/'};

    /**
     * Encodes exactly three bytes starting at inptr into four symbols starting at outptr; inlen is
     * not read. For example 0x4D 0x61 0x6E gives the indices 19, 22, 5 and 46, which produce
     * "TWFu".
     */
    static void encodeBase64Block(byte[] in, int inptr, int inlen, byte[] out, int outptr) {

        // make sure we use unsigned representation!
        int b0 = in[inptr] & 0xFF;
        int b1 = in[inptr + 1] & 0xFF;
        int b2 = in[inptr + 2] & 0xFF;

        out[outptr + 0] = base64Chars[b0 >> 2]; // most significant 6 bits of byte 0
        // The low 2 bits of byte 0 become the top of the second index and the high 4 bits of byte
        // 1 fill the rest; for 0x4D and 0x61 this gives 16 | 6 = 22.
        out[outptr + 1] = base64Chars[(b0 << 4 & 0x30) | (b1 >> 4)];
        // The low 4 bits of byte 1 become the top of the third index and the high 2 bits of byte 2
        // fill the rest; for 0x61 and 0x6E this gives 4 | 1 = 5.
        out[outptr + 2] = base64Chars[(b1 << 2 & 0x3C) | (b2 >> 6)];
        out[outptr + 3] = base64Chars[b2 & 0x3F]; // least significant 6 bits of byte 2
    }

    /**
     * Encodes length bytes from offset into padded Base64 ASCII bytes without checking the range;
     * encodeBase64Range and encodeBase64RangeWithOptions validate offset and length before calling
     * it.
     */
    public static byte[] toBase64Bytes(byte[] data, int offset, int length) {
        final int BYTES_PER_CODE_BLOCK = 3;
        final int CODE_BLOCK_SIZE = 4;
        int completeCodeBlocks = length / BYTES_PER_CODE_BLOCK;
        int leftOverBytes = length % BYTES_PER_CODE_BLOCK;
        // Each started group of three input bytes takes four output bytes: 4 bytes give (4 + 2) /
        // 3 * 4 = 8, and 0 bytes give an empty array.
        byte[] ret = new byte[(length != 0) ? ((length + 2) / BYTES_PER_CODE_BLOCK) * CODE_BLOCK_SIZE : 0];

        int retIndex = 0;

        // offset and retIndex advance together, three input bytes for every four output bytes, so
        // the tail below starts right after the last full block.
        for (int i = 0; i < completeCodeBlocks; i++) {
            encodeBase64Block(data, offset, BYTES_PER_CODE_BLOCK, ret, retIndex);
            offset += BYTES_PER_CODE_BLOCK;
            retIndex += CODE_BLOCK_SIZE;
        }

        // encode the one or two remaining bytes and pad with '='

        byte[] base64 = base64Chars;
        // With 4 input bytes there is one full block and 1 leftover byte, which takes the case-1
        // branch and ends in "==".
        switch (leftOverBytes) {
            case 2:
                int b0 = data[offset] & 0xFF;
                int b1 = data[offset + 1] & 0xFF;

                ret[retIndex] = base64[b0 >> 2]; // most significant 6 bits of byte 0
                ret[retIndex + 1] = base64[(b0 << 4 & 0x30) | (b1 >> 4)];
                // The third symbol comes from the low 4 bits of byte 1 followed by two zero bits;
                // 0x4D 0x61 gives "TWE=".
                ret[retIndex + 2] = base64[b1 << 2 & 0x3C];
                ret[retIndex + 3] = '=';
                break;
            case 1:
                b0 = data[offset] & 0xFF;

                ret[retIndex] = base64[b0 >> 2];
                // The second symbol holds the low 2 bits of the byte followed by four zero bits;
                // 0x4D alone gives "TQ==".
                ret[retIndex + 1] = base64[b0 << 4 & 0x30];
                ret[retIndex + 2] = '=';
                ret[retIndex + 3] = '=';
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Encode bytes to String as Base64.
     */
    public static String encodeBase64(byte[] data) {
        // The whole array is encoded; null throws ArgumentNullException before any encoding.
        if (data == null) {
            throw new ArgumentNullException("inArray");
        }
        return encodeBase64Range(data, 0, data.length);
    }

    /**
     * Base64Decoder.decode signals bad input by returning null, which is turned into a
     * FormatException here.
     */
    public static byte[] decodeBase64(String value) throws FormatException {
        final byte ret[] = Base64Decoder.decode(value);
        if (ret == null) {
            throw new FormatException("The string contains invalid characters");
        }
        return ret;
    }

    /**
     * Encodes the whole array with the given options; null throws ArgumentNullException.
     */
    public static String encodeBase64WithOptions(byte[] data, int options) {
        if (data == null) {
            throw new ArgumentNullException("inArray");
        }
        return encodeBase64RangeWithOptions(data, 0, data.length, options);
    }

    /**
     * Validates the range, returns an empty string for zero length, and encodes with line breaks
     * when options is 1; any other options value gives one unbroken string.
     */
    public static String encodeBase64RangeWithOptions(byte[] data, int offset, int length, int options) {
        if (data == null) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        // Comparing with data.length - length avoids the int overflow that offset + length could
        // hit. For a 10-byte array, offset 8 with length 5 throws because 8 > 5.
        if (offset > data.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        // A zero length returns before any encoder runs, so encodeBase64WithLineBreaks never sees
        // an empty range from here.
        if (length == 0) {
            return StringHelper.EMPTY;
        } else if (options == 1) {
            StringBuilder ret = encodeBase64WithLineBreaks(data, offset, length);
            return ret.toString();
        } else {
            byte[] ret = toBase64Bytes(data, offset, length);
            return TextEncoding.getAscii().getString(ret);
        }
    }

    /**
     * Splits the input into 57-byte chunks, encodes each on its own line ending in "\r\n", and
     * appends any shorter remainder as the last line.
     */
    static StringBuilder encodeBase64WithLineBreaks(byte[] data, int offset, int length) {
        StringBuilder ret = new StringBuilder();
        // 57 bytes are 19 full groups of three, so each full line is 76 Base64 characters with no
        // padding in the middle of the output.
        final int CHUNK_SIZE = 57;

        int numberOfFullBlocks = length / CHUNK_SIZE;
        int bytesInLastFragment = length % CHUNK_SIZE;

        for (int i = 0; i < numberOfFullBlocks; i++) {
            byte[] temp = toBase64Bytes(data, offset, CHUNK_SIZE);
            ret.append(TextEncoding.getAscii().getString(temp));
            ret.append("\r\n");
            offset += CHUNK_SIZE;
        }

        // When the length is a multiple of 57, the last line has a break that no text follows; 114
        // bytes give two 76-character lines with one break between them. The number of characters
        // removed is the length of ContactLabels.NEW_LINE.
        if (bytesInLastFragment == 0) {
            // remove the trailing line break
            int rl = ContactLabels.NEW_LINE.length();
            ret.delete(ret.length() - rl, ret.length());
        } else {
            // For 60 bytes the loop writes one 76-character line and a break, and these 3
            // remaining bytes add four more characters.
            byte[] temp = toBase64Bytes(data, offset, bytesInLastFragment);
            ret.append(TextEncoding.getAscii().getString(temp));
        }
        return ret;
    }

    /**
     * Validates the range the same way as encodeBase64RangeWithOptions, but a zero length reaches
     * toBase64Bytes, which yields an empty array and so an empty string.
     */
    public static String encodeBase64Range(byte[] data, int offset, int length) {
        if (data == null) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        if (offset > data.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        byte[] ret = toBase64Bytes(data, offset, length);
        return TextEncoding.getAscii().getString(ret);
    }

    /**
     * A null value with a null target is allowed and passes through as null; a non-null value
     * needs a target, or ArgumentNullException is thrown. Unknown targets return the value
     * unchanged because passThroughUnknown is true.
     */
    public static Object convertObject(Object value, EnumType conversionType, IFormatProvider provider) {
        // a non-null value needs a destination type
        if (value != null) {
            if (conversionType == null) {
                throw new ArgumentNullException("conversionType");
            }
        }

        return convertToType(value, conversionType, provider, true);
    }

    /**
     * Maps a numeric type code to the EnumType the conversion chain compares against. Codes 0 and
     * 17 map to null, and a code outside 0..18 throws ArgumentException.
     */
    private static EnumType typeCodeToType(int typeCode) {
        switch (typeCode) {
            case 1:
                return TypeHelper.typeOf(Object.class);
            case 18:
                return TypeHelper.typeOf(String.class);
            case 2:
                return TypeHelper.typeOf(AreaPath.class);
            case 3:
                return TypeHelper.typeOf(Boolean.class);
            // Signed and unsigned pairs share a Java class: 5 and 6 both give Byte, 7 and 8 Short,
            // 9 and 10 Integer, 11 and 12 Long.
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
                return TypeHelper.typeOf(DecimalHelper.class);
            case 16:
                return TypeHelper.typeOf(DateTime.class);
            case 4:
                return TypeHelper.typeOf(AlphabetHelper.class);
            case 0:
            case 17:
                return null;
            default:
                throw new ArgumentException("typeCode");
        }
    }

    /**
     * Returns null for a null value unless the target is a value type, returns the value itself
     * when it already has the target type, and otherwise walks a chain of type tests to one
     * dispatcher. The dispatcher result is boxed as an Object.
     */
    private static Object convertToType(Object value, EnumType conversionType, IFormatProvider provider,
        boolean passThroughUnknown) {
        // A null value can only become null, so a target with isValueType true is refused with
        // InvalidCastException.
        if (value == null) {
            if (conversionType == null || !conversionType.isValueType()) {
                return null;
            }
            throw new InvalidCastException("Null object can not be " + "converted to a value type.");
        }

        if (conversionType == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        }

        // The tests below compare EnumType references with ==, so a match needs TypeHelper.typeOf
        // to yield the identical object for the same class.
        final EnumType valueType = TypeHelper.typeOf(value.getClass());

        // No conversion runs when the value already has the target type, so for example an Integer
        // passed for an Integer target comes back as the same instance.
        if (valueType == conversionType) {
            return value;
        }

        if (conversionType == null) {
            throw new ArgumentNullException();
        }

        // An Object target accepts any value unchanged. The target's own type is looked up again
        // in each test, and the first matching test wins.
        if (conversionType == typeCodeToType(1)) {
            return value;
        } else if (conversionType == typeCodeToType(2)) // DBNull
        {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        } else if (conversionType == typeCodeToType(3)) {
            return toBoolean(value, provider);
        } else if (conversionType == typeCodeToType(4)) {
            return toChar(value, provider);
        } else if (conversionType == typeCodeToType(5)) {
            // Codes 5 and 6 both resolve to Byte, so a Byte target matches this test first and is
            // converted by toSByte; the later pairs for Short, Integer and Long follow the same
            // order.
            return toSByte(value, provider);
        } else if (conversionType == typeCodeToType(6)) {
            return toUnsignedByte(value, provider);
        } else if (conversionType == typeCodeToType(7)) {
            return toShortWithProvider(value, provider);
        } else if (conversionType == typeCodeToType(8)) {
            return toUInt16(value, provider);
        } else if (conversionType == typeCodeToType(9)) {
            return toInt32WithProvider(value, provider);
        } else if (conversionType == typeCodeToType(10)) {
            return toUInt32WithProvider(value, provider);
        } else if (conversionType == typeCodeToType(11)) {
            return toInt64WithProvider(value, provider);
        } else if (conversionType == typeCodeToType(12)) {
            return toUInt64WithProvider(value, provider);
        } else if (conversionType == typeCodeToType(13)) {
            return toSingleWithProvider(value, provider);
        } else if (conversionType == typeCodeToType(14)) {
            return toDoubleWithProvider(value, provider);
        } else if (conversionType == typeCodeToType(15)) {
            return toDecimalWithProvider(value, provider);
        } else if (conversionType == typeCodeToType(16)) {
            return toDateTimeWithProvider(value, provider);
        } else if (conversionType == typeCodeToType(18)) {
            return toStringWithProvider(value, provider);
        } else {
            // Targets that match none of the tests either pass the value through unchanged or,
            // when passThroughUnknown is false, throw InvalidCastException naming both types.
            if (passThroughUnknown) {
                return value;
            } else {
                throw new InvalidCastException("Value is not a convertible object: "
                    + TypeHelper.typeOf(value.getClass()).toString() + " to " + conversionType.getFullName());
            }
        }
    }
}
