/*
 * Same 84 and 77 codes as DirectionRef but with no unknown entry, registered with EnumBase under
 * the longer names TrueDirection and MagneticDirection.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class DirectionType extends EnumBase
{
    public final static int   TRUE_DIRECTION      = 84;
    public final static int   MAGNETIC_DIRECTION  = 77;

    static
    {
        EnumBase.register(new EnumEntry(DirectionType.class, Integer.class)
        {{
            addConstant("TrueDirection", 84L);
            addConstant("MagneticDirection", 77L);
        }});
    }
    private DirectionType() { }
}
