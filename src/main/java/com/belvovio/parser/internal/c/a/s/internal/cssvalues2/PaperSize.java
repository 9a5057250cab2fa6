/*
 * Registers PaperSize's eight named constants, valued 0 through 7 in the listed order, with
 * EnumBase through an anonymous PlainEnumInfo whose instance initializer adds them; the static
 * block runs once when the class initializes.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class PaperSize extends EnumBase
{
    @SuppressWarnings("unused")
    private PaperSize()
    {
    }

    static
    {
        // Register enum
        EnumBase.register(new EnumBase.PlainEnumInfo(PaperSize.class, Integer.class)
        {
            {
                addConstant("A5", 0L);
                addConstant("A4", 1L);
                addConstant("A3", 2L);
                addConstant("B5", 3L);
                addConstant("B4", 4L);
                addConstant("Letter", 5L);
                addConstant("Legal", 6L);
                addConstant("Ledger", 7L);
            }
        });
    }
}
