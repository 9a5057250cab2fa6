package com.belvovio.parser.internal.c.a.p.internal.graphics2;

/**
 * Defines pattern used for filling of paths
 */
public enum FillPattern
{
    /**
     * solid 1
     */
    SOLID1(1),

    /**
     * solid 2
     */
    SOLID2(2),

    /**
     * hatching
     */
    HATCHING(3),

    /**
     * cross hatching
     */
    CROSS_HATCH(4),

    /**
     * shading
     */
    SHADING(10),

    /**
     * raster pattern
     */
    RASTER(11),

    /**
     * PCL cross hatch pattern
     */
    PCL_CROSS_HATCH_PATTERN(21),

    /**
     * PCL user defined pattern
     */
    PCL_USER_DEFINED(22);

    /**
     * Code
     */
    int code;

    /**
     * Returns a fresh array, so the caller may change it.
     */
    public static FillPattern[] copyValues()
    {
        return FillPattern.values().clone();
    }

    public static FillPattern fromName(String name)
    {
        // Throws IllegalArgumentException for an unknown name.
        return Enum.valueOf(FillPattern.class, name);
    }

    /**
     * FillPattern
     *
     * @param code
     */
    FillPattern(int code)
    {
        // Codes are not sequential (1-4, 10, 11, 21, 22), so the ordinal cannot stand in for the
        // code.
        this.code = code;
    }

    /**
     * @return the code
     */
    public int getCode()
    {
        return code;
    }
}
