/*
 * Declares text-alignment bit values as int constants, marks the class with FlagsAnnotation, and
 * registers them through EnumFlagRegistration rather than the EnumRegistration the other classes
 * use.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.FlagsAnnotation;

@FlagsAnnotation()
public final class TextAlign extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * Noupdatecp, Left and Top all equal 0, so a zero matches three names at once.
     */
    public static final int Noupdatecp = 0;
    public static final int Left = 0;
    public static final int Top = 0;
    public static final int Updatecp = 1;
    public static final int Right = 2;
    /**
     * Center (6) contains Right's bit (2), so (v & Right) != 0 also holds for Center, while v &
     * Horizontal yields exactly 0, 2 or 6.
     */
    public static final int Center = 6;
    public static final int Bottom = 8;
    /**
     * Baseline (24) likewise contains Bottom (8); for v = 25, v & Vertical = 24 (Baseline), v &
     * Horizontal = 0 (Left) and v & Updatecp = 1.
     */
    public static final int Baseline = 24;
    public static final int Rtlreading = 256;
    public static final int Horizontal = 6;
    public static final int Vertical = 24;
    
    private TextAlign() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new TextAlignValues());
    }
    
    private static final class TextAlignValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumFlagRegistration {
        
        TextAlignValues() {
            super(TextAlign.class, Integer.class);
            addConstant("Noupdatecp", 0L);
            addConstant("Left", 0L);
            addConstant("Top", 0L);
            addConstant("Updatecp", 1L);
            addConstant("Right", 2L);
            addConstant("Center", 6L);
            addConstant("Bottom", 8L);
            addConstant("Baseline", 24L);
            addConstant("Rtlreading", 256L);
            addConstant("Horizontal", 6L);
            addConstant("Vertical", 24L);
        }
    }
}
