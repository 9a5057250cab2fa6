/*
 * An enumeration of escape codes, registered with EnumBase in a static initializer under names
 * with the values 0x00 through 0x16, twenty-three in all. The private constructor means no
 * instance can be created from outside the class.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class EscapeType extends EnumBase {
    private EscapeType() {
    }

    static {
        // Registration runs once, when the class is first initialized; the anonymous subclass's
        // instance block adds each constant, with Integer as the underlying type.
        EnumBase.register(new PlainEnumInfo(EscapeType.class, Integer.class) {
            {
                addConstant("EscapeExtension", 0x00L);
                addConstant("EscapeAngleEllipseTo", 0x1L);
                addConstant("EscapeAngleEllipse", 0x2L);
                addConstant("EscapeArcTo", 0x03L);
                addConstant("EscapeArc", 0x04L);
                addConstant("EscapeClockwiseArcTo", 0x05L);
                addConstant("EscapeClockwiseArc", 0x06L);
                addConstant("EscapeEllipticalQuadrantX", 0x07L);
                addConstant("EscapeEllipticalQuadrantY", 0x08L);
                addConstant("EscapeQuadraticBezier", 0x09L);
                addConstant("EscapeNoFill", 0x0aL);
                addConstant("EscapeNoLine", 0x0bL);
                addConstant("EscapeAutoLine", 0x0cL);
                addConstant("EscapeAutoCurve", 0x0dL);
                addConstant("EscapeCornerLine", 0x0eL);
                addConstant("EscapeCornerCurve", 0x0fL);
                addConstant("EscapeSmoothLine", 0x10L);
                addConstant("EscapeSmoothCurve", 0x11L);
                addConstant("EscapeSymmetricLine", 0x12L);
                addConstant("EscapeSymmetricCurve", 0x13L);
                addConstant("EscapeFreeform", 0x14L);
                addConstant("EscapeFillColor", 0x15L);
                addConstant("EscapeLineColor", 0x16L);
            }
        });
    }
}
