/*
 * Declares five short constants numbered 0 to 4 and registers each under a display name through
 * the DecodeStrategy registration, so the values can be looked up by name.
 */
package com.belvovio.parser.internal.barcode.core;

/**
 * Specifies rounding behavior.
 */
public final class DataBarLimitedSettings extends DecodeStrategy
{
    public static final short toEven = 0;
    public static final short awayFromZero = 1;
    public static final short toZero = 2;
    public static final short toNegativeInfinity = 3;
    public static final short toPositiveInfinity = 4;

    /**
     * Static constructor;
     */
    static
    {
        // The static block runs once, when the class is first initialized; the entry is keyed by
        // this class with Short as the value type, matching the constant fields.
        register(new EnumEntry(DataBarLimitedSettings.class, Short.class)
        {
            /**
             * Registers the names of the constants.
             */
            {
                addConstant("ToEven", toEven);
                addConstant("AwayFromZero", awayFromZero);
                addConstant("ToZero", toZero);
                addConstant("ToNegativeInfinity", toNegativeInfinity);
                addConstant("ToPositiveInfinity", toPositiveInfinity);
            }
        });
    }
}
