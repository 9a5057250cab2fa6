/*
 * Holds the version codes as ordered int constants and pairs each with an uppercase name through a
 * nested registrar, which the static initializer hands to register.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class AcadVersion extends EnumBase
{
    /**
     * None = 0 sits below every real code, and the rest rise with their suffix, e.g. Ac1015 = 5 <
     * Ac1018 = 6, so integer comparison orders versions by suffix.
     */
    public static final int None = 0;
    public static final int Ac1006 = 1;
    public static final int Ac1009 = 2;
    public static final int Ac1012 = 3;
    public static final int Ac1014 = 4;
    public static final int Ac1015 = 5;
    public static final int Ac1018 = 6;
    public static final int Ac1021 = 7;
    public static final int Ac1024 = 8;
    public static final int Ac1027 = 9;
    public static final int Ac1032 = 10;

    /**
     * Runs once, when the class initializes; reading one of these constant fields from other code
     * is inlined by the compiler and does not by itself trigger it.
     */
    static
    {
        register(new AcadVersionRegistrar());
    }

    private AcadVersion()
    {
    }

    private static final class AcadVersionRegistrar extends EnumRegistration
    {
        public AcadVersionRegistrar()
        {
            // Integer.class matches the int fields, while each value is passed as a long.
            super(AcadVersion.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("AC1006", 1L);
            addConstant("AC1009", 2L);
            addConstant("AC1012", 3L);
            addConstant("AC1014", 4L);
            addConstant("AC1015", 5L);
            addConstant("AC1018", 6L);
            addConstant("AC1021", 7L);
            addConstant("AC1024", 8L);
            addConstant("AC1027", 9L);
            addConstant("AC1032", 10L);
        }
    }
}
