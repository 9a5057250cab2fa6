/*
 * Defines four line join codes, Miter 0 through MiterClipped 3, registers them with EnumBase, and
 * offers a swap between bevel and round.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class LineJoin extends EnumBase {
    public static final int miter = 0;

    public static final int bevel = 1;

    public static final int round = 2;

    public static final int miterClipped = 3;

    /**
     * Bevel and round trade places. Miter, miterClipped and any other code return miter, so 3
     * gives 0.
     */
    public static int swapBevelAndRound(int join) {
        switch (join) {
            case bevel:
                return round;
            case round:
                return bevel;
            default:
                return miter;
        }
    }

    static {
        register(new EnumEntry(LineJoin.class, Integer.class) {
            {
                addValue("Miter", 0L);
                addValue("Bevel", 1L);
                addValue("Round", 2L);
                addValue("MiterClipped", 3L);
            }
        });
    }
}
