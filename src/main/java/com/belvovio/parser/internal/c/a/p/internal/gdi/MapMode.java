/*
 * Declares eight mapping-mode numbers, 1 through 8 without gaps, as short constants and registers
 * them with EnumBase as Short values from a static initializer.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class MapMode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * The values begin at 1; 0 has no constant, so a zero has no name here.
     */
    public static final short Text = (short)1;
    public static final short Lometric = (short)2;
    public static final short Himetric = (short)3;
    public static final short Loenglish = (short)4;
    public static final short Hienglish = (short)5;
    public static final short Twips = (short)6;
    public static final short Isotropic = (short)7;
    public static final short Anisotropic = (short)8;
    
    private MapMode() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new MapModeValues());
    }
    
    private static final class MapModeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        MapModeValues() {
            // Short.class matches the short fields; each registered value is the same number
            // widened to long, for example Anisotropic as 8L.
            super(MapMode.class, Short.class);
            addConstant("Text", 1L);
            addConstant("Lometric", 2L);
            addConstant("Himetric", 3L);
            addConstant("Loenglish", 4L);
            addConstant("Hienglish", 5L);
            addConstant("Twips", 6L);
            addConstant("Isotropic", 7L);
            addConstant("Anisotropic", 8L);
        }
    }
}
