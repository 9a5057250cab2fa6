/*
 * Integer codes for brush kinds, from Solid = 0 to LinearGradient = 4, kept as int fields and
 * registered with EnumBase under the same names and values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class BrushStyle extends EnumBase {
    public static final int Solid = 0;
    public static final int Hatch = 1;
    public static final int Textured = 2;
    public static final int PathGradient = 3;
    public static final int LinearGradient = 4;

    /**
     * Private and empty, so no instance is created outside this class.
     */
    private BrushStyle() {
    }

    static {
        register(new BrushStyleRegistration());
    }

    private static final class BrushStyleRegistration extends EnumRegistration {
        BrushStyleRegistration() {
            super(BrushStyle.class, Integer.class);
            addConstant("Solid", 0L);
            addConstant("Hatch", 1L);
            addConstant("Textured", 2L);
            addConstant("PathGradient", 3L);
            addConstant("LinearGradient", 4L);
        }
    }
}
