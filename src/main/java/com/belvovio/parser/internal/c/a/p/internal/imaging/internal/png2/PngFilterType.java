/*
 * Lists filter kinds as int constants and registers each name with the same value through
 * EnumBase. Values 0 to 4 match the PNG per-row filter type byte, while Adaptive (5) falls outside
 * that byte's range.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class PngFilterType extends EnumBase
{
    public final static int None = 0;
    public final static int Sub = 1;
    public final static int Up = 2;
    public final static int Avg = 3;
    public final static int Paeth = 4;
    public final static int Adaptive = 5;

    private PngFilterType()
    {
    }

    static
    {
        register(new EnumBase.EnumRegistration(PngFilterType.class, Integer.class)
        {
            {
                addConstant("None", 0L);
                addConstant("Sub", 1L);
                addConstant("Up", 2L);
                addConstant("Avg", 3L);
                addConstant("Paeth", 4L);
                addConstant("Adaptive", 5L);
            }
        });
    }
}
