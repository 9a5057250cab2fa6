/*
 * Registers a fixed set of fifteen named integer constants, numbered 0 to 14 from "Any" to
 * "Rounded", as an EnumBase type. The private constructor stops instances from being created, so
 * the values exist only as the registered names and numbers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

final class ShapeEdgeStyle extends EnumBase {
    private ShapeEdgeStyle() {
    }

    static {
        // Registration runs once when the class initialises; the Integer.class argument gives the
        // constants an int-sized underlying type.
        register(new PlainEnumInfo(ShapeEdgeStyle.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Cove", 2L);
                addConstant("ObtuseCove", 3L);
                addConstant("SquareCove", 4L);
                addConstant("ObtuseSquareCove", 5L);
                addConstant("SquareThin", 6L);
                addConstant("Bone", 7L);
                addConstant("Exaggerated", 8L);
                addConstant("Triangle", 9L);
                addConstant("NormalSans", 10L);
                addConstant("ObtuseSans", 11L);
                addConstant("PerpSans", 12L);
                addConstant("Flared", 13L);
                addConstant("Rounded", 14L);
            }
        });
    }
}
