/*
 * Integer codes for normal process 0 and custom process 1, registered with EnumBase under Integer
 * by name when the class initializes.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ProcessType extends EnumBase
{
    public final static int   NORMAL_PROCESS   = 0;
    public final static int   CUSTOM_PROCESS   = 1;

    static
    {
        EnumBase.register(new EnumEntry(ProcessType.class, Integer.class) {{
            addConstant("NormalProcess", 0L);
            addConstant("CustomProcess", 1L);
        }});
    }
    private ProcessType() { }
}
