/*
 * Holds char constants, each equal to the byte value spelled in its name, for comparison against
 * type codes. CodeFeAlias is a second name bound to CodeFE, so the two always compare equal.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiffcodes;

public class TiffTypeCodes {

    public static final char Code80 = 0x80;
    public static final char Code81 = 0x81;
    public static final char Code82 = 0x82;
    public static final char CodeE6 = 0xE6;
    public static final char CodeE7 = 0xE7;
    public static final char CodeE8 = 0xE8;
    public static final char CodeE9 = 0xE9;
    public static final char CodeEA = 0xEA;
    public static final char CodeEB = 0xEB;
    public static final char CodeEC = 0xEC;
    public static final char CodeED = 0xED;
    public static final char CodeEE = 0xEE;
    public static final char CodeEF = 0xEF;
    public static final char CodeF0 = 0xF0;
    public static final char CodeF1 = 0xF1;
    public static final char CodeFE = 0xFE;
    public static final char CodeFeAlias = CodeFE;
}
