package com.belvovio.parser.internal.c.a.b.internal.conversion;

import com.belvovio.parser.internal.barcode.core.CastOptions;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.exceptions.ArgumentNullException;

/**
 * A default implementation of conversion API.
 */
public class ValueConverter implements ConversionApi {

    /**
     * Returns an object of the specified type whose value is equivalent to the specified object.
     *
     * @param value    An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @param typeCode A {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.TypeCode} constant that specifies the type of the return value.
     * @return An object whose type is conversionType (or conversionType's underlying type if conversionType is
     * Nullable<T>) and whose value is equivalent to value.
     * -or-
     * A null reference, if value is null and conversionType is not a value type.
     */
    @Override
    public Object convertTo(Object value, int typeCode) {
        // Passes the value straight to Convert2 with no null check, so null handling here is
        // whatever Convert2 does, unlike the single-type converters below.
        return Convert2.convertTo(value, typeCode);
    }

    /**
     * Returns an object of the specified type whose value is equivalent to the specified object.
     *
     * @param value          An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @param conversionType The MetaType of object to return.
     * @return An object whose type is conversionType (or conversionType's underlying type if conversionType is
     * Nullable<T>) and whose value is equivalent to value.
     * -or-
     * A null reference, if value is null and conversionType is not a value type.
     */
    @Override
    public Object convertTo(Object value, MetaType conversionType) {
        // Delegates with no null check, the same as the type-code overload.
        return Convert2.convertTo(value, conversionType);
    }

    /**
     * Returns a Boolean value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A Boolean value equivalent to value.
     */
    @Override
    public boolean toBoolean(Object value) {
        // Every single-type converter rejects null here, before Convert2 is called, so null never
        // reaches the conversion code.
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toBoolean(value);
    }

    /**
     * Returns a Sbyte value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A Sbyte value equivalent to value.
     */
    @Override
    public byte toSByte(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        // The signed byte comes back as a Java byte, which is signed, so it needs no widening.
        return Convert2.toSByte(value);
    }

    /**
     * Returns a char value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A char value equivalent to value.
     */
    @Override
    public char toChar(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toChar(value);
    }

    /**
     * Returns a {@link com.belvovio.parser.internal.barcode.core.DateTime2} value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A {@link com.belvovio.parser.internal.barcode.core.DateTime2} value equivalent to value.
     */
    @Override
    public DateTime2 toDateTime(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toDateTime(value);
    }

    /**
     * Returns a {@link com.belvovio.parser.internal.barcode.core.DecimalValue} value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A {@link com.belvovio.parser.internal.barcode.core.DecimalValue} value equivalent to value.
     */
    @Override
    public DecimalValue toDecimal(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toDecimal(value);
    }

    /**
     * Returns a double value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A double value equivalent to value.
     */
    @Override
    public double toDouble(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toDouble(value);
    }

    /**
     * Returns a short value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A short value equivalent to value.
     */
    @Override
    public short toInt16(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toInt16(value);
    }

    /**
     * Returns a int value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A int value equivalent to value.
     */
    @Override
    public int toInt32(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toInt32(value);
    }

    /**
     * Returns a long value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A long value equivalent to value.
     */
    @Override
    public long toInt64(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toInt64(value);
    }

    /**
     * Returns a float value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A float value equivalent to value.
     */
    @Override
    public float toSingle(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toSingle(value);
    }

    /**
     * Returns a string value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A string value equivalent to value.
     */
    @Override
    public String toText(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toText(value);
    }

    /**
     * Returns a byte value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A byte value equivalent to value.
     */
    @CastOptions(enabled = false)
    @Override
    public byte toByte(Object value) {
        // The unsigned converters return wider Java types so the full unsigned range fits: ushort
        // as int, uint as long.
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toByte(value);
    }

    /**
     * Returns a ushort value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A ushort value equivalent to value.
     */
    @CastOptions(enabled = false)
    @Override
    public int toUInt16(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toUInt16(value);
    }

    /**
     * Returns a uint value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A uint value equivalent to value.
     */
    @CastOptions(enabled = false)
    @Override
    public long toUInt32(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        return Convert2.toUInt32(value);
    }

    /**
     * Returns a ulong value converted from a specified object.
     *
     * @param value An {@link java.lang.Object} that implements the {@link com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.conversion.IConvertible} interface.
     * @return A ulong value equivalent to value.
     */
    @CastOptions(enabled = false)
    @Override
    public long toUInt64(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value is null.");
        }

        // Unlike uint, ulong comes back as a long, which has no wider signed type to hold values
        // above Long.MAX_VALUE.
        return Convert2.toUInt64(value);
    }
}
