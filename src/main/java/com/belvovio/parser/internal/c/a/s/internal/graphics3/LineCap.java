package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ValueRecordBase;

/**
Specifies the available cap styles with which an application can construct a pen.
*/
public final class LineCap extends ValueRecordBase
{
    /**
    Maps Square and SquareAnchor to 2, Round and RoundAnchor to 1 and every other cap to 0.
     */
    public static int swapAnchorKind(int value){
        // Cases 1 and 17 (Square, SquareAnchor) return 2, and cases 2 and 18 (Round, RoundAnchor)
        // return 1. The result swaps the Square and Round values.
        switch (value)
        {
            case 1:
            case 17: return 2;
            case 2:
            case 18: return 1;
        }
        // Flat, Triangle, the other anchors, Custom and any value not listed all map to 0.
        return 0;
    }

    static
    {
        ValueRecordBase.register(new PlainEnumInfo(LineCap.class, Integer.class)
        {
            {
                // AnchorMask is 240, that is 0xF0, and covers the anchor caps at 16 and above,
                // while plain caps stay below 16.
                addConstant("AnchorMask", 240L);
                addConstant("ArrowAnchor", 20L);
                addConstant("Custom", 255L);
                addConstant("DiamondAnchor", 19L);
                addConstant("Flat", 0L);
                addConstant("NoAnchor", 16L);
                addConstant("Round", 2L);
                addConstant("RoundAnchor", 18L);
                addConstant("Square", 1L);
                addConstant("SquareAnchor", 17L);
                addConstant("Triangle", 3L);
            }
        });
    }
}
