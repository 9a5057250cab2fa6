/*
 * Registers an edge bit set where 0 means all edges are visible and each edge has its own bit,
 * using uppercase names.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class EdgeVisibility extends EnumBase
{
    public static final int AllEdgesVisible = 0;
    /**
     * FirstEdge to FourthEdge are 1, 2, 4 and 8, so FirstEdge | ThirdEdge is 5 and all four
     * together make 15.
     */
    public static final int FirstEdge = 1;
    public static final int SecondEdge = 2;
    public static final int ThirdEdge = 4;
    public static final int FourthEdge = 8;

    static
    {
        register(new EdgeVisibilityRegistrar());
    }

    private EdgeVisibility()
    {
    }

    private static final class EdgeVisibilityRegistrar extends EnumRegistration
    {
        public EdgeVisibilityRegistrar()
        {
            super(EdgeVisibility.class, Integer.class);
            // The registered name "ALLAREVISIBLE" differs from the field AllEdgesVisible.
            addConstant("ALLAREVISIBLE", 0L);
            addConstant("FIRSTEDGE", 1L);
            addConstant("SECONDEDGE", 2L);
            addConstant("THIRDEDGE", 4L);
            addConstant("FOURTHEDGE", 8L);
        }
    }
}
