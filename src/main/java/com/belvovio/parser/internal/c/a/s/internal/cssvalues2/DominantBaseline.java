/*
 * Registers DominantBaseline's named constants with EnumBase once, when the class is first
 * initialized; the private constructor means it is never instantiated and is used only through its
 * registered names.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class DominantBaseline extends EnumBase
{
    @SuppressWarnings("unused")
    private DominantBaseline()
    {
    }

    static
    {
        // Register enum
        EnumBase.register(new EnumBase.PlainEnumInfo(DominantBaseline.class, Integer.class)
        {
            {
                // Values run from 0 through 7 in the order the names are listed.
                addConstant("Central", 0L);
                addConstant("Middle", 1L);
                addConstant("AfterEdge", 2L);
                addConstant("TextAfterEdge", 3L);
                addConstant("Ideographic", 4L);
                addConstant("Alphabetic", 5L);
                addConstant("Hanging", 6L);
                addConstant("Mathematical", 7L);
            }
        });
    }
}
