/*
 * Declares three clip-mode numbers as int constants and registers them with EnumBase as Integer
 * values from a static initializer.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class ClipMode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    public static final int ClipSave = 0;
    public static final int ClipRestore = 1;
    public static final int ClipInclusive = 2;
    
    private ClipMode() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new ClipModeValues());
    }
    
    private static final class ClipModeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        ClipModeValues() {
            super(ClipMode.class, Integer.class);
            // The names registered here are CLIP_SAVE, CLIP_RESTORE and CLIP_INCLUSIVE, upper case
            // with underscores, not the Java field names.
            addConstant("CLIP_SAVE", 0L);
            addConstant("CLIP_RESTORE", 1L);
            addConstant("CLIP_INCLUSIVE", 2L);
        }
    }
}
