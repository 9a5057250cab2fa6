/*
 * Declares three integer constants (0, 1 and 2) and registers each with EnumBase under the display
 * names Unknown, Ecc200 and Ecc0140.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class EccType extends EnumBase
{
    private EccType()
    {
    }

    public static final int UNKNOWN = 0;

    public static final int ECC200 = 1;

    public static final int ECC0140 = 2;


    static
    {
        register(new EnumEntry(EccType.class, Integer.class) {{
            addValue("Unknown", 0L);
            addValue("Ecc200", 1L);
            addValue("Ecc0140", 2L);
        }});
    }
}
