/*
 * Declares the four integer stretch modes, 1 to 4, and registers each one under a name with
 * EnumBase when the class initialises.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

final class StretchMode extends EnumBase {
    public static final int blackOnWhite = 1;
    public static final int whiteOnBlack = 2;
    public static final int colorOnColor = 3;
    public static final int halftone = 4;

    private StretchMode() {
    }

    private static final class StretchModeRegistry extends EnumRegistration {
        StretchModeRegistry() {
            // Uses plain EnumRegistration, unlike the flag registration in TextAlignment2. The
            // values 1 to 4 are consecutive, not separate bits.
            super(StretchMode.class, Integer.class);
            addConstant("BlackOnWhite", 1L);
            addConstant("WhiteOnBlack", 2L);
            addConstant("ColorOnColor", 3L);
            addConstant("Halftone", 4L);
        }
    }

    static {
        register(new StretchModeRegistry());
    }
}
