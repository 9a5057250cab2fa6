/*
 * Lists dimension kinds 0 to 6 plus a separate Block value of 32, each registered under its field
 * name.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class DimensionType extends EnumBase
{
    /**
     * Rotated is 0, so a zero value means Rotated rather than no type.
     */
    public static final int Rotated = 0;
    public static final int Aligned = 1;
    public static final int Angular = 2;
    public static final int Diameter = 3;
    public static final int Radius = 4;
    public static final int Angular3Point = 5;
    public static final int Ordinate = 6;
    /**
     * 32 is bit 5, above the 0–6 range that fits in the low three bits, so it overlaps no kind:
     * Block | Aligned is 33, and 33 & 7 gives back 1.
     */
    public static final int Block = 32;

    static
    {
        register(new DimensionTypeRegistrar());
    }

    private DimensionType()
    {
    }

    private static final class DimensionTypeRegistrar extends EnumRegistration
    {
        public DimensionTypeRegistrar()
        {
            super(DimensionType.class, Integer.class);
            addConstant("Rotated", 0L);
            addConstant("Aligned", 1L);
            addConstant("Angular", 2L);
            addConstant("Diameter", 3L);
            addConstant("Radius", 4L);
            addConstant("Angular3Point", 5L);
            addConstant("Ordinate", 6L);
            addConstant("Block", 32L);
        }
    }
}
