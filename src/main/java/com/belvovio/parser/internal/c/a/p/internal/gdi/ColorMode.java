/*
 * Declares four color-mode numbers, 1 through 4, as int constants and registers them with EnumBase
 * as Integer values when the class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class ColorMode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    public static final int BlackOnWhite = 1;
    public static final int WhiteOnBlack = 2;
    public static final int ColorOnColor = 3;
    public static final int HalfTone = 4;
    
    private ColorMode() {
    }
    
    static {
        // Runs on class initialization, not on reads of the fields, because those are compile-time
        // constants copied into the reading code.
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new ColorModeValues());
    }
    
    private static final class ColorModeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        ColorModeValues() {
            super(ColorMode.class, Integer.class);
            addConstant("BlackOnWhite", 1L);
            addConstant("WhiteOnBlack", 2L);
            addConstant("ColorOnColor", 3L);
            addConstant("HalfTone", 4L);
        }
    }
}
