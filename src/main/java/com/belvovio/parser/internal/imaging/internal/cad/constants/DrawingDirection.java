/*
 * Registers three direction values, 1, 3 and 5, under their field names.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class DrawingDirection extends EnumBase
{
    /**
     * The values are odd and spaced by two; 0, 2 and 4 are not registered, so they have no name
     * here.
     */
    public static final int LeftToRight = 1;
    public static final int TopToBottom = 3;
    public static final int ByStyle = 5;

    static
    {
        register(new DrawingDirectionRegistrar());
    }

    private DrawingDirection()
    {
    }

    private static final class DrawingDirectionRegistrar extends EnumRegistration
    {
        public DrawingDirectionRegistrar()
        {
            super(DrawingDirection.class, Integer.class);
            addConstant("LeftToRight", 1L);
            addConstant("TopToBottom", 3L);
            addConstant("ByStyle", 5L);
        }
    }
}
