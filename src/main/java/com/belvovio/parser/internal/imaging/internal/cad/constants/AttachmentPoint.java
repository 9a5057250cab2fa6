/*
 * Numbers nine anchor positions 1 to 9 row by row, top to bottom and left to right within a row,
 * and registers each under its own field name.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class AttachmentPoint extends EnumBase
{
    /**
     * There is no 0 entry; the value is 3 × row + column + 1 with row and column counted from 0,
     * e.g. MiddleRight = 3 × 1 + 2 + 1 = 6.
     */
    public static final int TopLeft = 1;
    public static final int TopCenter = 2;
    public static final int TopRight = 3;

    public static final int MiddleLeft = 4;
    public static final int MiddleCenter = 5;
    public static final int MiddleRight = 6;

    public static final int BottomLeft = 7;
    public static final int BottomCenter = 8;
    public static final int BottomRight = 9;

    static
    {
        register(new AttachmentPointRegistrar());
    }

    /**
     * Private, so no instance exists; only the static values and their registration are used.
     */
    private AttachmentPoint()
    {
    }

    private static final class AttachmentPointRegistrar extends EnumRegistration
    {
        public AttachmentPointRegistrar()
        {
            super(AttachmentPoint.class, Integer.class);
            addConstant("TopLeft", 1L);
            addConstant("TopCenter", 2L);
            addConstant("TopRight", 3L);
            addConstant("MiddleLeft", 4L);
            addConstant("MiddleCenter", 5L);
            addConstant("MiddleRight", 6L);
            addConstant("BottomLeft", 7L);
            addConstant("BottomCenter", 8L);
            addConstant("BottomRight", 9L);
        }
    }
}
