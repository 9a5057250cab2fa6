/*
 * Gives four edge kinds, 1 to 4, as shorts registered against Short.class under their field names;
 * no 0 value exists.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * The type of an edge.
 */
public final class EdgeType extends EnumBase
{
    public static final short Line = 1;
    public static final short Circle = 2;
    public static final short Ellipse = 3;
    public static final short Spline = 4;

    static
    {
        register(new EdgeTypeRegistrar());
    }

    private EdgeType()
    {
    }

    private static final class EdgeTypeRegistrar extends EnumRegistration
    {
        public EdgeTypeRegistrar()
        {
            // Each value is passed as a long and registered for the short-typed fields.
            super(EdgeType.class, Short.class);
            addConstant("Line", 1L);
            addConstant("Circle", 2L);
            addConstant("Ellipse", 3L);
            addConstant("Spline", 4L);
        }
    }
}
