/*
 * Distinguishes model space, 0, from paper space, 1, and registers both names when the class
 * initializes.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class SpaceType extends EnumBase
{
    /**
     * 0 is a real value here, so a zero default reads as ModelSpace.
     */
    public static final int ModelSpace = 0;
    public static final int PaperSpace = 1;

    static
    {
        register(new SpaceTypeRegistrar());
    }

    private SpaceType()
    {
    }

    private static final class SpaceTypeRegistrar extends EnumRegistration
    {
        public SpaceTypeRegistrar()
        {
            super(SpaceType.class, Integer.class);
            addConstant("ModelSpace", 0L);
            addConstant("PaperSpace", 1L);
        }
    }
}
