/*
 * Formats enum values given as a class and a raw long, and gives hash codes for numeric values of
 * several widths by delegating to per-width helpers. The format path maps a one-letter specifier
 * onto either the named-constant text from EnumBase or a plain number from LongHelper.
 * isSameEnumValue compares type and value pairs without needing enum instances.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Provides helping methods for enum values given as a type and a number.
 * 
 */

@RuntimeTypeMarker
public final class EnumHelper {

    public static String format(Class<?> enumType, long value) {
        return EnumBase.toString(enumType, value);
    }

    public static String format(Class<?> enumType, long value, String format) {
        // A null or empty specifier falls back to "G", so it renders the same as calling the
        // two-argument overload.
        if (format == null || format.length() == 0) {
            format = "G";
        }

        // "G" and "F" both end in EnumBase.toString, and "D" gives the bare number; any other
        // specifier throws InvalidItemFormatException.
        if (StringUtils.compare(format, "G", (short) 5) == 0) {
            return EnumHelper.format(enumType, value);
        } else if (StringUtils.compare(format, "D", (short) 5) == 0) {
            return LongHelper.format(value);
        } else if (StringUtils.compare(format, "X", (short) 5) == 0) {
            // The "X" specifier itself is handed on to LongHelper.format along with the value.
            return LongHelper.format(value, format);
        } else if (StringUtils.compare(format, "F", (short) 5) == 0) {
            return EnumHelper.format(enumType, value);
        } else {
            throw new InvalidItemFormatException("Invalid Enum Format Specification");
        }
    }

    /**
     * The FormatProvider is ignored; output matches the static overload without it.
     */
    @Deprecated
    public String format(Class<?> enumType, long value, FormatProvider p) {
        return EnumHelper.format(enumType, value);
    }

    @Deprecated
    public String format(Class<?> enumType, long value, String format, FormatProvider p) {
        return EnumHelper.format(enumType, value, format);
    }

    public static int hashCodeOf(byte value) {
        return SByteHelper.hashCodeOf(value);
    }

    public static int hashCodeOfUnsigned(byte value) {
        return ByteHelper.hashCodeOf(value);
    }

    public static int hashCodeOf(short value) {
        return Int16Helper.hashCodeOf(value);
    }

    public static int hashCodeOf(int value) {
        return DelegatingLongProcessor.hashCodeOf(value);
    }

    public static int hashCodeOfUnsigned(int value) {
        return IntFormatter.hashCodeOf(value);
    }

    /**
     * UInt32.toInt32 throws ArithmeticOverflowException outside 0..4294967295; within range it
     * casts, so 4294967295 hashes to -1.
     */
    public static int hashCodeOf(long value) {
        return UInt32.toInt32(value);
    }

    public static int hashCodeOfUnsigned(long value) {
        return LongHelper.hashCodeOf(value);
    }

    public static int hashCodeOfWide(long value) {
        return Int64Helper.hashCodeOf(value);
    }

    /**
     * Returns false rather than throwing when either type is null, and also when the types differ
     * or the type is not an enum.
     */
    public static boolean isSameEnumValue(Class<?> type1, long value1, Class<?> type2, long value2) {
        return type1 != null
                && type2 != null
                && type1.equals(type2)
                && TypeUtils.getType(type1).isEnum()
                && value1 == value2;
    }
}
