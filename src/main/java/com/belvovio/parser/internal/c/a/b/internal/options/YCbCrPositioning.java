/*
 * Integer YCbCr positioning codes, centered 1 and co-sited 2, registered with EnumBase under
 * Integer; 0 has no entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class YCbCrPositioning extends EnumBase
{
    public final static int   CENTERED  = 1;
    public final static int   CO_SITED  = 2;

    static
    {
        EnumBase.register(new EnumEntry(YCbCrPositioning.class, Integer.class) {{
            addConstant("Centered", 1L);
            addConstant("CoSited", 2L);
        }});
    }
    private YCbCrPositioning() { }
}
