/*
 * Assigns the numbers 0 to 6, in declaration order, to seven letter codes as int constants and
 * registers them with EnumBase as Integer values.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class LetterCode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    public static final int CodeD = 0;
    public static final int CodeP = 1;
    public static final int CodeS = 2;
    public static final int CodeA = 3;
    public static final int CodeN = 4;
    public static final int CodeO = 5;
    public static final int CodeX = 6;
    
    private LetterCode() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new LetterCodeValues());
    }
    
    private static final class LetterCodeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        LetterCodeValues() {
            super(LetterCode.class, Integer.class);
            // The registered names are bare letters, not the CodeX field names; the first three
            // are upper case and the last four lower case, so CodeA registers as a and CodeX as x.
            addConstant("D", 0L);
            addConstant("P", 1L);
            addConstant("S", 2L);
            addConstant("a", 3L);
            addConstant("n", 4L);
            addConstant("o", 5L);
            addConstant("x", 6L);
        }
    }
}
