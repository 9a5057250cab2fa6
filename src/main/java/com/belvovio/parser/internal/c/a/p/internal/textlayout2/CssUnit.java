/*
 * Defines eight CSS unit categories as int constants 1 through 8 and registers each name with
 * EnumBase against the same value; the class has no instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class CssUnit extends EnumBase {
    /**
     * Numbering starts at 1, so 0, the default of an int field, matches no registered unit.
     */
    public static final int FONT_RELATIVE = 1;
    public static final int VIEWPORT_RELATIVE = 2;
    public static final int LENGTH = 3;
    public static final int ANGLE = 4;
    public static final int TIME = 5;
    public static final int FREQUENCY = 6;
    public static final int RESOLUTION = 7;
    public static final int PERCENTAGE = 8;

    static {
        // Registered numbers must stay equal to the constants above, e.g. "Percentage" with 8L for
        // PERCENTAGE.
        EnumBase.register(new EnumBase.EnumRegistration(CssUnit.class, java.lang.Integer.class) {{
                        		add("FontRelative", 1L);
                        		add("ViewportRelative", 2L);
                        		add("Length", 3L);
                        		add("Angle", 4L);
                        		add("Time", 5L);
                        		add("Frequency", 6L);
                        		add("Resolution", 7L);
                        		add("Percentage", 8L);
                            }});
    }

    private CssUnit() {
    }
}
