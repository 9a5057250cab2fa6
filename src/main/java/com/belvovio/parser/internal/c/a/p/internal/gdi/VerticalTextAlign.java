/*
 * Declares six vertical text-alignment numbers as int constants and registers them with EnumBase
 * as Integer values under upper-case names such as VTA_TOP.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class VerticalTextAlign extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * VtaTop and VtaRight both equal 0, and 2, 6, 8 and 24 are the numbers TextAlign uses for
     * Right, Center, Bottom and Baseline; unlike TextAlign, this class registers through plain
     * EnumRegistration.
     */
    public static final int VtaTop = 0;
    public static final int VtaRight = 0;
    public static final int VtaBottom = 2;
    public static final int VtaCenter = 6;
    public static final int VtaLeft = 8;
    public static final int VtaBaseline = 24;
    
    private VerticalTextAlign() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new VerticalTextAlignValues());
    }
    
    private static final class VerticalTextAlignValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        VerticalTextAlignValues() {
            super(VerticalTextAlign.class, Integer.class);
            addConstant("VTA_TOP", 0L);
            addConstant("VTA_RIGHT", 0L);
            addConstant("VTA_BOTTOM", 2L);
            addConstant("VTA_CENTER", 6L);
            addConstant("VTA_LEFT", 8L);
            addConstant("VTA_BASELINE", 24L);
        }
    }
}
