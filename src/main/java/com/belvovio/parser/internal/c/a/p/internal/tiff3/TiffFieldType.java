package com.belvovio.parser.internal.c.a.p.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Represents the TIFF IFD field type.
 */
public final class TiffFieldType extends EnumBase {
    /**
     * 8-bit unsigned integer.
     */
    public static final int BYTE = 1;
    /**
     * ASCII text.
     */
    public static final int ASCII = 2;
    /**
     * 16-bit (2-byte) integer.
     */
    public static final int SHORT = 3;
    /**
     * 32-bit (4-byte) integer.
     */
    public static final int LONG = 4;
    /**
     * A rational number.
     */
    public static final int RATIONAL = 5;

    static {
        // Registered numbers mirror the constants; getType range-checks from BYTE to RATIONAL, so
        // new types must extend that check.
        register(new EnumBase.EnumRegistration(TiffFieldType.class, Integer.class) {
            {
                addConstant("BYTE", 1L);
                addConstant("ASCII", 2L);
                addConstant("SHORT", 3L);
                addConstant("LONG", 4L);
                addConstant("RATIONAL", 5L);
            }
        });
    }

    /**
     * Prevents a default instance of the {@link TiffFieldType} class
     * from being created.
     */
    private TiffFieldType() {
    }
}
