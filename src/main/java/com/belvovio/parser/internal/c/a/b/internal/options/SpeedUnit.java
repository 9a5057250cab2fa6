/*
 * Package-private integer speed units, the same 75, 77 and 78 as SpeedRef but named Kmh, Mph and
 * Knots and with no unknown entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class SpeedUnit extends EnumBase
{
    public final static int   KMH     = 75;
    public final static int   MPH     = 77;
    public final static int   KNOTS   = 78;

    static
    {
        EnumBase.register(new EnumEntry(SpeedUnit.class, Integer.class) {{
            addConstant("Kmh", 75L);
            addConstant("Mph", 77L);
            addConstant("Knots", 78L);
        }});
    }
    private SpeedUnit() { }
}
