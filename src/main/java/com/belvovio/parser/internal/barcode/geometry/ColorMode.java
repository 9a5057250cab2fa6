package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Enumeration of color modes for barcode image processing.
 */
public final class ColorMode extends EnumBase
{
    /**
     * Any color mode.
     */
    public static final int ANY = 0;

    /**
     * Black color mode.
     */
    public static final int BLACK = 1;

    /**
     * White color mode.
     */
    public static final int WHITE = 2;

    static
    {
        register(new EnumEntry(ColorMode.class, Integer.class)
        {
            {
                // The registered values must match the ANY, BLACK and WHITE constants above.
                addName("ziAny", 0L);
                addName("ziBlack", 1L);
                addName("ziWhite", 2L);
            }
        });
    }

    private ColorMode()
    {
    }
}
