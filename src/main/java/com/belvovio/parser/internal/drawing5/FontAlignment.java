/*
 * Defines int codes for font alignment and registers each by name with Integer as the underlying
 * type. Default is -1, and the others run from 0 through 4.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class FontAlignment extends EnumBase
{
    /**
     * This is the only negative code; the rest count up from Automatic at 0.
     */
    public static final int Default = -1;
    public static final int Automatic = 0;
    public static final int Top = 1;
    public static final int Center = 2;
    public static final int Bottom = 3;
    public static final int Baseline = 4;

    private FontAlignment() { }

    static
    {
        register(new PlainEnumInfo(FontAlignment.class, Integer.class)
        {{
                addConstant("Default", Default);
                addConstant("Automatic", Automatic);
                addConstant("Top", Top);
                addConstant("Center", Center);
                addConstant("Bottom", Bottom);
                addConstant("Baseline", Baseline);
        }});
    }

}
