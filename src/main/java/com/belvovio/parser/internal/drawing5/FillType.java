/*
 * Defines byte codes for kinds of fill and registers them by name with Byte as the underlying
 * type. NotDefined is -1 and marks an unset fill, and the other codes run from 0 through 5.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class FillType extends EnumBase
{
    /**
     * FillFormat.getFillType returns this value when no fill data exists, and setFillType passes
     * it to setValue as the default.
     */
    public static final byte NotDefined = -1;
    public static final byte NoFill = 0;
    public static final byte Solid = 1;
    public static final byte Gradient = 2;
    public static final byte Pattern = 3;
    public static final byte Picture = 4;
    public static final byte Group = 5;

    private FillType() { }

    static
    {
        register(new PlainEnumInfo(FillType.class, Byte.class)
        {{
                addConstant("NotDefined", NotDefined);
                addConstant("NoFill", NoFill);
                addConstant("Solid", Solid);
                addConstant("Gradient", Gradient);
                addConstant("Pattern", Pattern);
                addConstant("Picture", Picture);
                addConstant("Group", Group);
        }});
    }

}
