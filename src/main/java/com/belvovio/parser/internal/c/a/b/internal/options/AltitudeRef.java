/*
 * Byte codes for an altitude reference, 0 above and 1 below sea level, registered with EnumBase by
 * name under the Byte type when the class initializes.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class AltitudeRef extends EnumBase
{
    public final static byte   ABOVE_SEA_LEVEL   = 0;
    public final static byte   BELOW_SEA_LEVEL   = 1;

    static
    {
        EnumBase.register(new EnumEntry(AltitudeRef.class, Byte.class)
        {{
            addConstant("AboveSeaLevel", 0L);
            addConstant("BelowSeaLevel", 1L);
        }});
    }
    private AltitudeRef() { }
}
