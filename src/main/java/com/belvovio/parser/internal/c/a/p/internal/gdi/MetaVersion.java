/*
 * Declares two version numbers as short constants and registers them with EnumBase as Short values
 * under upper-case names.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class MetaVersion extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * 256 and 768 are 0x0100 and 0x0300; no other value is named, so any other version number has
     * no entry.
     */
    public static final short Metaversion100 = (short)256;
    public static final short Metaversion300 = (short)768;
    
    private MetaVersion() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new MetaVersionValues());
    }
    
    private static final class MetaVersionValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        MetaVersionValues() {
            super(MetaVersion.class, Short.class);
            addConstant("METAVERSION100", 256L);
            addConstant("METAVERSION300", 768L);
        }
    }
}
