/*
 * Integer white balance codes, auto 0, manual 1 and auto bracket 2, registered with EnumBase;
 * field AUTO_BRACKET maps to the registered name "AutoBracket".
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class WhiteBalance extends EnumBase
{
    public final static int   AUTO          = 0;
    public final static int   MANUAL        = 1;
    public final static int   AUTO_BRACKET  = 2;

    static
    {
        EnumBase.register(new EnumEntry(WhiteBalance.class, Integer.class) {{
            addConstant("Auto", 0L);
            addConstant("Manual", 1L);
            addConstant("AutoBracket", 2L);
        }});
    }
    private WhiteBalance() { }
}
