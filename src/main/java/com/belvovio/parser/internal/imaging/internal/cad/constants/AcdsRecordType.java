/*
 * Defines four record kinds, 0 to 3 with None first, and registers each value under an uppercase
 * name, such as "ACDSSCHEMA" for 2, when the class initializes.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class AcdsRecordType extends EnumBase
{
    public static final int None = 0;
    public static final int AcdsData = 1;
    public static final int AcdsSchema = 2;
    public static final int AcdsRecord = 3;

    static
    {
        register(new AcdsRecordTypeRegistrar());
    }

    private AcdsRecordType()
    {
    }

    private static final class AcdsRecordTypeRegistrar extends EnumRegistration
    {
        public AcdsRecordTypeRegistrar()
        {
            // Integer.class matches the int fields; the registrar receives each value as a long.
            super(AcdsRecordType.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("ACDSDATA", 1L);
            addConstant("ACDSSCHEMA", 2L);
            addConstant("ACDSRECORD", 3L);
        }
    }
}
