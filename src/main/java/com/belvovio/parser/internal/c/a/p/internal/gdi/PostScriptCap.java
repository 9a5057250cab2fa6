/*
 * Declares four cap values as int constants and registers them with EnumBase as Integer values
 * when the class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class PostScriptCap extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * PostScriptNotSet is -2, set apart from the cap values 0 to 2; no constant takes -1, so -1
     * has no name here.
     */
    public static final int PostScriptNotSet = -2;
    public static final int PostScriptFlatCap = 0;
    public static final int PostScriptRoundCap = 1;
    public static final int PostScriptSquareCap = 2;
    
    private PostScriptCap() {
    }
    
    static {
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new PostScriptCapValues());
    }
    
    private static final class PostScriptCapValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        PostScriptCapValues() {
            super(PostScriptCap.class, Integer.class);
            addConstant("PostScriptNotSet", (-2L));
            addConstant("PostScriptFlatCap", 0L);
            addConstant("PostScriptRoundCap", 1L);
            addConstant("PostScriptSquareCap", 2L);
        }
    }
}
