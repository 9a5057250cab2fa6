/*
 * Holds two background-mode numbers as short constants and registers the same name and value pairs
 * with EnumBase, typed as Short, once the class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class BackgroundMode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * No constant has the value 0, so a 0 has no name in this class.
     */
    public static final short Transparent = (short)1;
    public static final short Opaque = (short)2;
    
    private BackgroundMode() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new BackgroundModeValues());
    }
    
    private static final class BackgroundModeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        BackgroundModeValues() {
            super(BackgroundMode.class, Short.class);
            addConstant("Transparent", 1L);
            addConstant("Opaque", 2L);
        }
    }
}
