package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.IConvertible: an object that converts itself to the base types; the unsigned types are
 * held in the next wider Java type (UInt16 in int, UInt32 and UInt64 in long).
 */
public interface IConvertible {

    boolean toBoolean(IFormatProvider provider);

    char toChar(IFormatProvider provider);

    byte toSByte(IFormatProvider provider);

    byte toByte(IFormatProvider provider);

    short toInt16(IFormatProvider provider);

    /**
     * UInt16 fits an int with no sign trouble: 65535 stays 65535.
     */
    int toUInt16(IFormatProvider provider);

    int toInt32(IFormatProvider provider);

    long toUInt32(IFormatProvider provider);

    long toInt64(IFormatProvider provider);

    /**
     * A UInt64 above Long.MAX_VALUE comes back negative; read it with Long.toUnsignedString or
     * Long.compareUnsigned.
     */
    long toUInt64(IFormatProvider provider);

    float toSingle(IFormatProvider provider);

    double toDouble(IFormatProvider provider);

    Decimal toDecimal(IFormatProvider provider);

    DateTime toDateTime(IFormatProvider provider);

    String toString(IFormatProvider provider);
}
