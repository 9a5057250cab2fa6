/*
 * Names seven color adjustment modes; fromCode maps code 1 to SCREEN_MATCH, code 2 to
 * VIVID_GRAPHICS, and code 0 or any other code to NO_ADJUSTMENT.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

/**
 * The Color Adjustment has 7 values.
 *
 */
public enum ColorAdjustment {
    NO_ADJUSTMENT, PROCESS_BLUE, VIVID_GRAPHICS, TRANSPARENCY, OUT_OF_GAMMUT, CIE_LAB_MATCH, SCREEN_MATCH;

    public static ColorAdjustment fromCode(int code) {
        switch (code) {
            default:
            case 0:
                return NO_ADJUSTMENT;
            case 1:
                return SCREEN_MATCH;
            case 2:
                return VIVID_GRAPHICS;
        }
    }
}
