/*
 * Defines five int codes for fill blend modes, 0 through 4, and registers each under its name so
 * the enum base can map between names and values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class FillBlendMode extends EnumBase
{
    public static final int Darken = 0;
    public static final int Lighten = 1;
    public static final int Multiply = 2;
    public static final int Overlay = 3;
    public static final int Screen = 4;
    
    private FillBlendMode() { }
    
    static
    {
        // The anonymous subclass's instance initializer adds the constants, and the literal values
        // passed here must stay equal to the fields above.
        register(new PlainEnumInfo(FillBlendMode.class, Integer.class)
        {{
                addConstant("Darken", 0);
                addConstant("Lighten", 1);
                addConstant("Multiply", 2);
                addConstant("Overlay", 3);
                addConstant("Screen", 4);
        }});
    }

}
