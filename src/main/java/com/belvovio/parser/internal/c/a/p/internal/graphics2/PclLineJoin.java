/*
 * Line join kinds, each carrying a numeric value and three style codes that are fixed at
 * declaration and read through getters.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

public enum PclLineJoin
{
    MITERED(1, 0, 0, 0),
    MITERED_BEVELED(2, 0, -1, 3),
    TRIANGULAR(3, 1, -1, -1),
    ROUND(4, 1, 1, 2),
    BEVELED(5, 2, 2, 1),
    NO_JOIN(6, 0, 3, -1);

    int value;
    public int getValue()
    {
        return value;
    }

    int styleA;
    public int getStyleA()
    {
        return styleA;
    }

    int styleB;
    public int getStyleB()
    {
        return styleB;
    }

    int styleC;
    public int getStyleC()
    {
        return styleC;
    }

    /**
     * Returns a separate array, so callers may reorder or overwrite it without touching the
     * constants.
     */
    public static PclLineJoin[] copyValues()
    {
        return PclLineJoin.values().clone();
    }

    /**
     * Matches the exact constant name, such as "ROUND"; an unknown name throws
     * IllegalArgumentException.
     */
    public static PclLineJoin parse(String name)
    {
        return Enum.valueOf(PclLineJoin.class, name);
    }

    private PclLineJoin(int value, int styleA, int styleB, int styleC)
    {
        this.value = value;
        this.styleA = styleA;
        this.styleB = styleB;
        this.styleC = styleC;
    }
}
