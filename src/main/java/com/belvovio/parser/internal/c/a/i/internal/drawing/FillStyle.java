/*
 * Defines the five fill style codes, 0 to 4 in order, and registers their names with the Enum
 * registry in a static initializer, so each value maps to a name such as "LinearGradient".
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

final class FillStyle extends Enum {
    public static final int SOLID = 0;

    public static final int HATCH = 1;

    public static final int TEXTURED = 2;

    public static final int PATH_GRADIENT = 3;

    public static final int LINEAR_GRADIENT = 4;

    static {
        // Registration runs once, when the class is first initialized.
        Enum.register(new FillStyleTable());
    }

    private FillStyle() {
    }

    private static final class FillStyleTable extends SimpleEnum {
        FillStyleTable() {
            super(FillStyle.class, Integer.class);
            addConstant("Solid", SOLID);
            addConstant("Hatch", HATCH);
            addConstant("Textured", TEXTURED);
            addConstant("PathGradient", PATH_GRADIENT);
            addConstant("LinearGradient", LINEAR_GRADIENT);
        }
    }
}
