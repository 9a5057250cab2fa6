/*
 * Integer metering mode codes registered with EnumBase under Integer: 0 through 6 in sequence,
 * then a jump to 255 for the other mode.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class MeteringMode extends EnumBase
{
    public final static int   UNKNOWN                    = 0;
    public final static int   AVERAGE                    = 1;
    public final static int   CENTER_WEIGHTED_AVERAGE    = 2;
    public final static int   SPOT                       = 3;
    public final static int   MULTI_SPOT                 = 4;
    public final static int   MULTI_SEGMENT              = 5;
    public final static int   PARTIAL                    = 6;
    public final static int   OTHER                      = 255;

    static
    {
        // Names mix casing styles, "Centerweightedaverage" beside "MultiSpot", so a lookup by name
        // must use these exact strings; values 7 to 254 have no entry.
        EnumBase.register(new EnumEntry(MeteringMode.class, Integer.class) {{
            addConstant("Unknown", 0L);
            addConstant("Average", 1L);
            addConstant("Centerweightedaverage", 2L);
            addConstant("Spot", 3L);
            addConstant("MultiSpot", 4L);
            addConstant("MultiSegment", 5L);
            addConstant("Partial", 6L);
            addConstant("Other", 255L);
        }});
    }
    private MeteringMode() { }
}
