/*
 * Package-private integer codes registered with EnumBase under the letter names K, M and N plus
 * Unknown at 0; the three letter codes equal those of SpeedUnit.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class SpeedRef extends EnumBase
{
    public final static int   K        = 75;
    public final static int   M        = 77;
    public final static int   N        = 78;
    public final static int   UNKNOWN  = 0;

    static
    {
        EnumBase.register(new EnumEntry(SpeedRef.class, Integer.class) {{
            addConstant("K", 75L);
            addConstant("M", 77L);
            addConstant("N", 78L);
            addConstant("Unknown", 0L);
        }});
    }
    private SpeedRef() { }
}
