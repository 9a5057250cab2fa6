/*
 * Defines PageBreak's named values by registering a PlainEnumInfo with EnumBase from a static
 * initializer, which the JVM runs once on first use of the class; the private constructor keeps
 * callers from creating instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class PageBreak extends EnumBase
{
    @SuppressWarnings("unused")
    private PageBreak()
    {
    }

    static
    {
        // Register enum
        EnumBase.register(new EnumBase.PlainEnumInfo(PageBreak.class, Integer.class)
        {
            {
                addConstant("Auto", 0L);
                addConstant("Always", 1L);
                addConstant("Avoid", 2L);
                addConstant("Left", 3L);
                addConstant("Right", 4L);
                addConstant("Page", 5L);
                addConstant("Column", 6L);
                // The combined Avoid forms get their own values, 7 and 8, separate from Avoid at
                // 2.
                addConstant("AvoidPage", 7L);
                addConstant("AvoidColumn", 8L);
            }
        });
    }
}
