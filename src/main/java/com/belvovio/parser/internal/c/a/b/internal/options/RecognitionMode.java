/*
 * Integer recognition modes 0 to 3, unknown, macro, close view and distant view, registered with
 * EnumBase under Integer; 0 is a real entry, so a zero value maps to Unknown.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class RecognitionMode extends EnumBase
{
    public final static int   UNKNOWN       = 0;
    public final static int   MACRO         = 1;
    public final static int   CLOSE_VIEW    = 2;
    public final static int   DISTANT_VIEW  = 3;

    static
    {
        EnumBase.register(new EnumEntry(RecognitionMode.class, Integer.class)
        {{
            addConstant("Unknown", 0L);
            addConstant("Macro", 1L);
            addConstant("CloseView", 2L);
            addConstant("DistantView", 3L);
        }});
    }
    private RecognitionMode() { }
}
