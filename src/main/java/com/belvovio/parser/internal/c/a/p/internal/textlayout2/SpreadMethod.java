package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Specifies how to handle areas outside the gradient's interval.
 */
public final class SpreadMethod extends EnumBase {
    /**
     * The color at the end point that is continued outside the
     * bounding box is used.
     */
    public static final int PAD = 0;
    
    /**
     * The gradient is repeated, starting with the start point.
     */
    public static final int REPEAT = 1;
    
    /**
     * The gradient is repeated.
     * The gradient fill's start and stop points swap roles with each iteration.
     */
    public static final int REFLECT = 2;
    
    static {
        // The registered names and values must match the constants above one for one; a value
        // added to the constants but not registered here has no name in EnumBase lookups.
        EnumBase.register(new EnumBase.EnumRegistration(SpreadMethod.class, java.lang.Integer.class) {{
                        		add("Pad", 0L);
                        		add("Repeat", 1L);
                        		add("Reflect", 2L);
                            }});
    }
    
    /**
     * Private so the class is only a holder of int constants and is never instantiated.
     */
    private SpreadMethod() {
    }
}
