/*
 * Holds int masks, each with exactly one bit set, for combining and testing with bitwise
 * operators.
 */
package com.belvovio.parser.internal.core.api.base.internal.constants;

/**
 * Single-bit flag values.
 */
public class ChunkFlags
{
    public static int FLAG_BIT1 = 1 << 1;
    public static int FLAG_BIT2 = 1 << 2;
    public static int FLAG_BIT4 = 1 << 4;
    public static int FLAG_BIT7 = 1 << 7;
    public static int FLAG_BIT8 = 1 << 8;
    public static int FLAG_BIT9 = 1 << 9;
    public static int FLAG_BIT10 = 1 << 10;
    public static int FLAG_BIT11 = 1 << 11;
    public static int FLAG_BIT12 = 1 << 12;
    public static int FLAG_BIT13 = 1 << 13;
    /**
     * 4096 equals 1 << 12, so this tests the same bit as FLAG_BIT12.
     */
    public static int FLAG_BIT12_ALIAS = 4096;
}
