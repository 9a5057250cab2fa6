/*
 * Lists a line's sketch types as int constants, with NotDefined at -1 for an unset value. Each
 * name and value is registered with EnumBase when the class loads, and the private constructor
 * prevents instances.
 */
package com.belvovio.parser.internal.drawing5;

public final class LineSketchType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final int NotDefined = -1;
    public static final int None = 0;
    public static final int Curved = 1;
    public static final int Freehand = 2;
    public static final int Scribble = 3;

    static {
        register(new PlainEnumInfo(LineSketchType.class, Integer.class) {{
            addConstant("NotDefined", NotDefined);
            addConstant("None", None);
            addConstant("Curved", Curved);
            addConstant("Freehand", Freehand);
            addConstant("Scribble", Scribble);
        }});
    }

    private LineSketchType() {
    }
}
