/*
 * Lists group codes 10 to 18 and 210 as ints whose value equals the number in the field name, e.g.
 * Group14 = 14, registered under names with a Cad prefix.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * Group Code value constants
 */
public final class GroupCodeValue extends EnumBase
{
    public static final int Group10 = 10;
    public static final int Group11 = 11;
    public static final int Group12 = 12;
    public static final int Group13 = 13;
    public static final int Group14 = 14;
    public static final int Group15 = 15;
    public static final int Group16 = 16;
    public static final int Group17 = 17;
    public static final int Group18 = 18;
    /**
     * 210 stands apart from the 10–18 run; codes 19 to 209 have no entry here.
     */
    public static final int Group210 = 210;

    static
    {
        register(new GroupCodeValueRegistrar());
    }

    private GroupCodeValue()
    {
    }

    private static final class GroupCodeValueRegistrar extends EnumRegistration
    {
        public GroupCodeValueRegistrar()
        {
            super(GroupCodeValue.class, Integer.class);
            // Registered names use the Cad prefix, so the name for Group10 is "Cad10", not the
            // field name.
            addConstant("Cad10", 10L);
            addConstant("Cad11", 11L);
            addConstant("Cad12", 12L);
            addConstant("Cad13", 13L);
            addConstant("Cad14", 14L);
            addConstant("Cad15", 15L);
            addConstant("Cad16", 16L);
            addConstant("Cad17", 17L);
            addConstant("Cad18", 18L);
            addConstant("Cad210", 210L);
        }
    }
}
