/*
 * Defines line cap codes: plain caps 0 to 3, anchor caps 16 to 20, an anchor mask and a custom
 * code. Each is registered by name with EnumBase, and swapSquareAndRound maps any cap to a plain
 * one.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class LineCap extends EnumBase {
    public static final int flat = 0;

    public static final int square = 1;

    public static final int round = 2;

    public static final int triangle = 3;

    public static final int noAnchor = 16;

    public static final int squareAnchor = 17;

    public static final int roundAnchor = 18;

    public static final int diamondAnchor = 19;

    public static final int arrowAnchor = 20;

    /**
     * 240 is 0xF0, so each anchor cap from 16 to 20 has a nonzero bit under this mask while the
     * plain caps 0 to 3 have none.
     */
    public static final int anchorMask = 240;

    public static final int custom = 255;


    /**
     * Square and its anchor form give round, and round and its anchor form give square, so 17
     * returns 2. Every other code, including triangle and custom, returns flat.
     */
    public static int swapSquareAndRound(int cap) {
        switch (cap) {
            case square:
            case squareAnchor:
                return round;
            case round:
            case roundAnchor:
                return square;
            default:
                return flat;
        }
    }

    static {
        register(new EnumEntry(LineCap.class, Integer.class) {
            {
                addValue("AnchorMask", 240L);
                addValue("ArrowAnchor", 20L);
                addValue("Custom", 255L);
                addValue("DiamondAnchor", 19L);
                addValue("Flat", 0L);
                addValue("NoAnchor", 16L);
                addValue("Round", 2L);
                addValue("RoundAnchor", 18L);
                addValue("Square", 1L);
                addValue("SquareAnchor", 17L);
                addValue("Triangle", 3L);
            }
        });
    }
}
