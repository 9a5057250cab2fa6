package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Print unit constants.
 */
public final class PrintUnit extends EnumBase
{
    /** Specifies the display unit. */
    public static final int DISPLAY = 0;

    /** Specifies the units of a thousandth of an inch. */
    public static final int THOUSANDTHS_OF_AN_INCH = 1;

    /** Specifies the units of a hundredth of a millimeter. */
    public static final int HUNDREDTHS_OF_A_MILLIMETER = 2;

    /** Specifies the units of a tenth of a millimeter. */
    public static final int TENTHS_OF_A_MILLIMETER = 3;

    /**
     * Registers the name and value pairs so EnumBase can map between the names and these
     * constants.
     */
    static
    {
        // The order of add calls differs from the numeric order; lookups go by name or value.
        EnumBase.register(new EnumBase.ValueMap(PrintUnit.class, Integer.class)
        {
            {
                add("Display", 0L);
                add("HundredthsOfAMillimeter", 2L);
                add("TenthsOfAMillimeter", 3L);
                add("ThousandthsOfAnInch", 1L);
            }
        });
    }
}
