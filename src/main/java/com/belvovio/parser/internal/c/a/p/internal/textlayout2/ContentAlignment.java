/*
 * Defines alignment codes 0 to 4 as int constants and registers the same values by name with
 * EnumBase; the private constructor means no instances exist.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class ContentAlignment extends EnumBase {
    public static final int CENTER = 0;
    public static final int INSET = 1;
    public static final int OUTSET = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    
    static {
        // Each registered number must match its constant, e.g. "Left" with 3L for LEFT.
        EnumBase.register(new EnumBase.EnumRegistration(ContentAlignment.class, java.lang.Integer.class) {{
                        		add("Center", 0L);
                        		add("Inset", 1L);
                        		add("Outset", 2L);
                        		add("Left", 3L);
                        		add("Right", 4L);
                            }});
    }
    
    private ContentAlignment() {
    }
}
