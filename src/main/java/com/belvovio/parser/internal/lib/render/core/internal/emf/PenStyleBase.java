/*
 * Shared base for both pen records that maps a LineStyle to a dash code from 1 to 4; any other
 * value gives 0, and a null style throws NullPointerException in the switch.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;

abstract class PenStyleBase extends BaseRecord {
    protected static long dashStyleCode(LineStyle style) {
        switch (style) {
            case DASH:
                return 0x1;
            case DOT:
                return 0x2;
            case DASH_DOT:
                return 0x3;
            case DASH_DOT_DOT:
                return 0x4;
            default:
                return 0x0;
        }
    }
}
