/*
 * Defines integer constants for units and registers the same set with EnumBase under display
 * names. The static block runs the registration once, when the class is initialized, and the
 * private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/**
 * Enumeration of unit IDs.
 */
public final class TextLine extends EnumBase {
    public static final int ANGLE = 0x23416e67; // '#Ang'
    public static final int DENSITY = 0x2352736c; // '#Rsl'
    public static final int DISTANCE = 0x23526c74; // '#Rlt'
    public static final int NONE = 0x234e6e65; // '#Nne'
    public static final int PERCENT = 0x23507263; // '#Prc'
    public static final int PIXELS = 0x2350786c; // '#Pxl'
    public static final int POINTS = 0x23506e74; // '#Pnt'

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends EnumRegistration {
        Registration() {
            // Registers the constants with Integer as their value type.
            super(TextLine.class, Integer.class);

            // Each value equals the matching hex field above; for example, 591490663 is
            // 0x23416e67, the value of ANGLE.
            addConstant("Angle", 591490663L);
            addConstant("Density", 592606060L);
            addConstant("Distance", 592604276L);
            addConstant("None", 592342629L);
            addConstant("Percent", 592474723L);
            addConstant("Pixels", 592476268L);
            addConstant("Points", 592473716L);
        }
    }

    private TextLine() {
    }

}
