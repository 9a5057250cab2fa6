/*
 * Defines the search directions as integer flag constants and registers each name with its value
 * through EnumBase when the class loads.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Directions in which a search may run
 */
public final class TravelDirection extends EnumBase
{
    public static final int Forward = 1;
    public static final int Reverse = 2;
    /**
     * Forward and reverse
     */
    public static final int Both = 3;

    static 
    {
        register(new EnumBase.EnumEntry(TravelDirection.class, Integer.class)
        {{
            add("Forward", (long)1);
            add("Reverse", (long)2);
            // Both is 3, the bitwise OR of Forward (1) and Reverse (2), so it has both direction
            // bits set.
            add("Both", (long)3);
        }}
        );
    }

    private TravelDirection()
    {
    }
}
