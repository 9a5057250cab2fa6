/*
 * Declares sixteen pen-related short constants and registers every name with EnumBase as a Short
 * value from a static initializer.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class PenStyle extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * Cosmetic, EndcapRound, JoinRound and Solid all equal 0, so a 0 matches four names, and the
     * registration below adds all four with that same value.
     */
    public static final short Cosmetic = (short)0;
    public static final short EndcapRound = (short)0;
    public static final short JoinRound = (short)0;
    public static final short Solid = (short)0;
    /**
     * Dash through Alternate use 1 to 8, within the low four bits, while 256, 512, 4096 and 8192
     * below each set one higher bit, so OR-ing one of each keeps them apart: 1 | 512 | 8192 =
     * 8705, and 8705 & 15 = 1.
     */
    public static final short Dash = (short)1;
    public static final short Dot = (short)2;
    public static final short Dashdot = (short)3;
    public static final short Dashdotdot = (short)4;
    public static final short Null = (short)5;
    public static final short Insideframe = (short)6;
    public static final short Userstyle = (short)7;
    public static final short Alternate = (short)8;
    public static final short EndcapSquare = (short)256;
    public static final short EndcapFlat = (short)512;
    public static final short JoinBevel = (short)4096;
    public static final short JoinMiter = (short)8192;
    
    private PenStyle() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new PenStyleValues());
    }
    
    private static final class PenStyleValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        PenStyleValues() {
            super(PenStyle.class, Short.class);
            addConstant("Cosmetic", 0L);
            addConstant("EndcapRound", 0L);
            addConstant("JoinRound", 0L);
            addConstant("Solid", 0L);
            addConstant("Dash", 1L);
            addConstant("Dot", 2L);
            addConstant("Dashdot", 3L);
            addConstant("Dashdotdot", 4L);
            addConstant("Null", 5L);
            addConstant("Insideframe", 6L);
            addConstant("Userstyle", 7L);
            addConstant("Alternate", 8L);
            addConstant("EndcapSquare", 256L);
            addConstant("EndcapFlat", 512L);
            addConstant("JoinBevel", 4096L);
            addConstant("JoinMiter", 8192L);
        }
    }
}
