/*
 * Integer resolution units registered with EnumBase, starting at 1 for none, then 2 for inch and 3
 * for centimetre; 0 has no entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ResolutionUnit2 extends EnumBase
{
    public final static int   NONE  = 1;
    public final static int   INCH  = 2;
    public final static int   CM    = 3;

    static
    {
        EnumBase.register(new EnumEntry(ResolutionUnit2.class, Integer.class) {{
            addConstant("None", 1L);
            addConstant("Inch", 2L);
            addConstant("Cm",   3L);
        }});
    }
    private ResolutionUnit2() { }
}
