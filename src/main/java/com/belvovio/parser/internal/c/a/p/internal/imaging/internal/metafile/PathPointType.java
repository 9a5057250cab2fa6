/*
 * Declares flag constants for path point types and registers them by name as a flags enum with the
 * EnumBase runtime.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

/**
 * Path point type flags.
 */
@FlagsAnnotation
final class PathPointType extends EnumBase {

    public static final int closeFigure = 0x01;
    public static final int lineTo = 0x02;
    public static final int bezierTo = 0x04;
    /**
     * moveTo is 0x06, the same bits as lineTo | bezierTo, so a bit test for either of those also
     * matches moveTo.
     */
    public static final int moveTo = 0x06;

    private static final class ConstantsRegistrar extends FlagRegistration {
        ConstantsRegistrar() {
            super(PathPointType.class, Integer.class);
            addConstant("CloseFigure", PathPointType.closeFigure);
            addConstant("LineTo", PathPointType.lineTo);
            addConstant("BezierTo", PathPointType.bezierTo);
            addConstant("MoveTo", PathPointType.moveTo);
        }
    }

    static {
        // Registration runs once, at class initialization.
        EnumBase.register(new ConstantsRegistrar());
    }

    private PathPointType() {
    }

}
