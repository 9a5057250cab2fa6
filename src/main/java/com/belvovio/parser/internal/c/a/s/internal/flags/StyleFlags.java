/*
 * Holds integer bit values, each a power of two, so they can be combined with bitwise OR and
 * tested with AND. The fields are not final, so assigning one changes it for every reader.
 */
package com.belvovio.parser.internal.c.a.s.internal.flags;

public class StyleFlags {
    public static int flag2 = 2;
    public static int flag4 = 4;
    public static int flag16 = 16;
    public static int flag128 = 128;
    public static int flag256 = 256;
    public static int flag512 = 512;
    public static int flag1024 = 1024;
    public static int flag2048 = 2048;
    public static int flag4096 = 4096;
    public static int flag8192 = 8192;

    /**
     * Has the same value as flag4096, so masks built from either cannot be told apart.
     */
    public static int flag4096Alias = 4096;
}
