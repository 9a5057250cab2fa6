/*
 * Defines the line-ending styles as int constants and registers each name with its value through
 * EnumBase, so a style can be handled as a plain number or by its name.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class LineEnding extends EnumBase
{
    /**
     * Private, so the class is never instantiated and only carries constants.
     */
    private LineEnding()
    {
    }

    /**
     * Zero means no ending is drawn.
     */
    public static final int None = 0;
    public static final int Square = 1;
    public static final int Circle = 2;
    public static final int Diamond = 3;
    public static final int OpenArrow = 4;
    public static final int ClosedArrow = 5;
    public static final int Butt = 6;
    public static final int ROpenArrow = 7;
    public static final int RClosedArrow = 8;
    public static final int Slash = 9;

    static
    {
        // Each registered value must equal its int constant above, e.g. Slash is 9 in both places.
        EnumBase.register(new EnumBase.EnumRegistration(LineEnding.class, Integer.class)
        {
            {
                addMember("None", 0L);
                addMember("Square", 1L);
                addMember("Circle", 2L);
                addMember("Diamond", 3L);
                addMember("OpenArrow", 4L);
                addMember("ClosedArrow", 5L);
                addMember("Butt", 6L);
                addMember("ROpenArrow", 7L);
                addMember("RClosedArrow", 8L);
                addMember("Slash", 9L);
            }
        });
    }
}
