/*
 * Package-private integer codes for a direction reference, registered with EnumBase under the
 * short names "T" and "M" plus "Unknown" for 0; the two nonzero values match those in
 * DirectionType.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class DirectionRef extends EnumBase
{
    public final static int   TRUE_DIRECTION      = 84;
    public final static int   MAGNETIC_DIRECTION  = 77;
    public final static int   UNKNOWN             = 0;

    static
    {
        EnumBase.register(new EnumEntry(DirectionRef.class, Integer.class) {{
            addConstant("T", 84L);
            addConstant("M", 77L);
            addConstant("Unknown", 0L);
        }});
    }
    private DirectionRef() { }
}
